/*
 * Shows a list of file models as rows with an icon, a name and a checkbox, where the checked state
 * lives in each model rather than in the view. setData restores a row from its model on every
 * bind, and the checkbox listener writes changes back to the models. In JSON mode a change
 * rewrites every model and rebinds the whole list.
 */
package com.soltador.dupx.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soltador.dupx.R;
import com.soltador.dupx.model.FileListModel;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists files. When isJson is true, JSON files are selectable one at a time; when false, directories
 * get a checkbox.
 */
public class FileExplorerAdapter extends RecyclerView.Adapter<FileExplorerAdapter.FileExplorerViewHolder> {

    Context mContext;
    ArrayList<FileListModel> dataList;
    boolean isJson;

    public FileExplorerAdapter(Context mContext, ArrayList<FileListModel> dataList, boolean isJson) {
        this.mContext = mContext;
        this.dataList = dataList;
        this.isJson = isJson;
    }

    @Override
    public FileExplorerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.file_list_item, parent, false);
        return new FileExplorerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(FileExplorerViewHolder holder, int position) {
        holder.setData(position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class FileExplorerViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.txt_child)
        TextView txtChild;
        @BindView(R.id.checkbox_multiple)
        CheckBox checkboxMultiple;
        @BindView(R.id.file_icon)
        View fileIcon;

        @BindView(R.id.layout_item)
        LinearLayout layoutChild;

        public FileExplorerViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void setData(final int pos) {
            // getFile serves both as the displayed text and, in directory mode, as a path checked
            // on disk.
            String txtTitle = dataList.get(pos).getFile();
            txtChild.setText(txtTitle);

            // Hide the checkbox first, since a recycled row may still show it from its previous
            // item.
            checkboxMultiple.setVisibility(View.GONE);
            // The test is a substring match on the lower-cased name, so both "Data.JSON" and
            // "a.json.bak" qualify.
            if (isJson && txtTitle.toLowerCase().contains(".json")) {
                checkboxMultiple.setVisibility(View.VISIBLE);
            } else if (!isJson) {
                // isDirectory reads the file system on each bind and returns false for a path that
                // does not exist.
                File file = new File(txtTitle);
                if (file.isDirectory()) {
                    checkboxMultiple.setVisibility(View.VISIBLE);
                }
            }
            // Detach the listener of a recycled row so restoring the state doesn't fire it
            checkboxMultiple.setOnCheckedChangeListener(null);
            if (dataList.get(pos).isChecked()) {
                checkboxMultiple.setChecked(true);
            } else {
                checkboxMultiple.setChecked(false);
            }

            fileIcon.setBackgroundResource(dataList.get(pos).getIcon());

            // The listener captures pos from this bind, so it is replaced on each rebind together
            // with the checkbox state.
            checkboxMultiple.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Single selection: checking row 2 clears every model, then marks row 2.
                    // Unchecking leaves none checked. In directory mode each row keeps its own
                    // check.
                    if (isJson) {
                        for (int i = 0; i < dataList.size(); i++) {
                            dataList.get(i).setChecked(false);
                        }
                        dataList.get(pos).setChecked(isChecked);
                        // The full rebind redraws the previously checked row's box as cleared.
                        // setData detaches the listener before restoring each box, so this rebind
                        // does not re-enter the callback.
                        notifyDataSetChanged();
                    } else {
                        dataList.get(pos).setChecked(isChecked);
                    }
                }
            });
        }
    }

}
