/*
 * Shows an ordered set of key-value pairs as rows of title and value text. The constructor copies
 * the map's keys and values into two parallel lists, and because a LinkedHashMap iterates in
 * insertion order, index i in both lists belongs to the same entry. Each row inflates
 * info_list_row. Its holder binds the two TextViews, sets the regular Roboto typeface on both, and
 * fills them from the lists by position.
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

public class DeviceInfoAdapter extends RecyclerView.Adapter<DeviceInfoAdapter.FileListViewHolder> {

    Context mContext;
    LinkedHashMap<String, String> dataList;
    List<String> titleList, valueList;
    String selectedLangLocale = "";

    public DeviceInfoAdapter(Context mContext, LinkedHashMap<String, String> dataList) {
        this.mContext = mContext;
        this.dataList = dataList;

        Set<String> keys = dataList.keySet();
        // The lists are copies taken once, while getItemCount reads the live map, so the map must
        // keep its size after the adapter is built for every position to have a title and a value.
        titleList = new ArrayList<>(keys);

        Collection<String> values = dataList.values();
        valueList = new ArrayList<String>(values);
    }

    @Override
    public FileListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.info_list_row, parent, false);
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
        @BindView(R.id.txt_title)
        TextView txtTitle;
        @BindView(R.id.txt_value)
        TextView txtValue;

        public FileListViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            txtTitle.setTypeface(CommonUtil.getRobotoRegular(mContext));
            txtValue.setTypeface(CommonUtil.getRobotoRegular(mContext));
        }

        public void setData(int pos) {
            txtTitle.setText(titleList.get(pos));
            txtValue.setText(valueList.get(pos));
        }
    }

}
