/*
 * Holds the header-row views of a RecyclerView list, found by ID once per row so an adapter can
 * fill them through the public fields; bind accepts a FilterListData and does nothing.
 */
package com.soltador.dupx.viewHolder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltador.dupx.R;
import com.soltador.dupx.model.FilterListData;

public class MasterViewHolder extends RecyclerView.ViewHolder{

    public LinearLayout linearLayoutRoot;
    public ImageView imageIcon;
    public TextView textHeader;
    public TextView txtFileSize;


    /**
     * The layout must contain all four IDs, because a missing one leaves its field null.
     */
    public MasterViewHolder(@NonNull View itemView) {
        super(itemView);
        linearLayoutRoot = (LinearLayout)itemView.findViewById(R.id.layout_item_header);
        imageIcon = (ImageView)itemView.findViewById(R.id.img_icon);
        textHeader = (TextView)itemView.findViewById(R.id.txt_filetype);
        txtFileSize = (TextView)itemView.findViewById(R.id.txt_filesize);
    }

    public void bind(@NonNull FilterListData headerInfo) {

    }
}
