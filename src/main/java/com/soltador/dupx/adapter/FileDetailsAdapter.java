/*
 * Shows an ordered set of key-value pairs as detail rows, inflating file_details_row for each. The
 * constructor copies the map's keys and values into two parallel lists in the map's insertion
 * order, so position i in both refers to one entry; for example, the second entry put into the map
 * fills row 1. Titles are set in Roboto Black and values in Roboto Regular.
 */
package com.soltador.dupx.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soltador.dupx.R;
import com.soltador.dupx.util.CommonUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class FileDetailsAdapter extends RecyclerView.Adapter<FileDetailsAdapter.FileListViewHolder> {

    Context mContext;
    LinkedHashMap<String, String> dataList;
    List<String> titleList, valueList;
    String selectedLangLocale = "";

    public FileDetailsAdapter(Context mContext, LinkedHashMap<String, String> dataList) {
        this.mContext = mContext;
        this.dataList = dataList;

        Set<String> keys = dataList.keySet();
        // Row count comes from the live map but the text comes from these copies, so the map's
        // size must not change after construction.
        titleList = new ArrayList<>(keys);

        Collection<String> values = dataList.values();
        valueList = new ArrayList<String>(values);
    }

    @Override
    public FileListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.file_details_row, parent, false);
        return new FileListViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(FileListViewHolder holder, int position) {
        holder.setData(position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public String getSelectedLangLocale() {
        return selectedLangLocale;
    }

    public class FileListViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.txt_data_title)
        TextView txtDataTitle;
        @BindView(R.id.txt_data_value)
        TextView txtDataValue;

        public FileListViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            txtDataTitle.setTypeface(CommonUtil.getRobotoBlack(mContext));
            txtDataValue.setTypeface(CommonUtil.getRobotoRegular(mContext));
        }

        /**
         * pos is the adapter position and indexes both lists, which hold one element per map
         * entry.
         */
        public void setData(int pos) {
            txtDataTitle.setText(titleList.get(pos));
            txtDataValue.setText(valueList.get(pos));
        }
    }

}
