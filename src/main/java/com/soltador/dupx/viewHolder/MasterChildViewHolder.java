/*
 * Holds the views of one child row in a RecyclerView list, looked up once by ID in the constructor
 * so an adapter can set them directly through the public fields. bind accepts a FileListInfo but
 * does nothing, so all row content is set through those fields.
 */
package com.soltador.dupx.viewHolder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltador.dupx.R;
import com.soltador.dupx.model.FileListInfo;

public class MasterChildViewHolder extends RecyclerView.ViewHolder{

    public TextView textView, textViewSub;
    public LinearLayout childItemHeaderLayout;
    public LinearLayout linearLayout;
    public View dividerBottom;
    public CheckBox checkBox;
    public ImageView imageView;
    public View viewType;

    /**
     * findViewById gives null for an ID missing from the inflated layout, so the row layout must
     * contain all eight IDs for every field to be usable.
     */
    public MasterChildViewHolder(@NonNull View itemView) {
        super(itemView);
        childItemHeaderLayout = (LinearLayout)itemView.findViewById(R.id.child_item_header_layout);
        linearLayout = (LinearLayout)itemView.findViewById(R.id.layout_child);
        textView = (TextView)itemView.findViewById(R.id.txt_child);
        checkBox = (CheckBox)itemView.findViewById(R.id.checkbox_multiple);
        dividerBottom = itemView.findViewById(R.id.divider_bottom);
        textViewSub = (TextView)itemView.findViewById(R.id.txt_child_sub);
        imageView = (ImageView)itemView.findViewById(R.id.img_header);
        viewType = itemView.findViewById(R.id.view_type_child);
    }

    public void bind(@NonNull FileListInfo info) {

    }
}
