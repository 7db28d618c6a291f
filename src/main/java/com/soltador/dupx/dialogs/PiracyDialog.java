/*
 * Shows a fixed dialog with a title, message and uid that the caller sets through the setters
 * before it is displayed; pressing its button or the back key ends the app's own process.
 */
package com.soltador.dupx.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.soltador.dupx.R;

public class PiracyDialog extends DialogFragment {

    private String mTitle;
    private String mUid;
    private String mMessage;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The texts are read from the fields while the view is built, so the setters must be
        // called before the dialog is shown.
        View view = inflater.inflate(R.layout.dialog_piracy, container, false);
        TextView tvTitle =  (TextView) view.findViewById(R.id.pirated_title);
        TextView tvMessage =  (TextView) view.findViewById(R.id.pirated_message);
        TextView tvUid = (TextView) view.findViewById(R.id.pirated_uid);
        tvTitle.setText(mTitle);
        tvMessage.setText(mMessage);
        tvUid.setText(mUid);

        Button btnDone = (Button) view.findViewById(R.id.piracy_ok);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Killing the app's own process ends the app rather than just dismissing the
                // dialog.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        return view;
    }

    public void setTitle(@NonNull String title){
        this.mTitle = title;
    }

    public void setUid(@NonNull String uid){
        this.mUid = uid;
    }

    public void setMessage(@NonNull String message){
        this.mMessage = message;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Overriding onBackPressed stops the back key from dismissing the dialog; it ends the
        // process as the button does.
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        };

    }

}
