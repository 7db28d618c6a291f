/*
 * Wraps the full list of FilterListData groups, so that a set of grouped scan results can be
 * written to and restored from a Parcel as a single object.
 */
package com.soltador.dupx.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ScanResultModel implements Parcelable {

    /**
     * Null until setFilterListDatas is called. The getter returns this same list object, so a
     * caller that modifies it modifies the model.
     */
    ArrayList<FilterListData> filterListDatas = null;

    public ArrayList<FilterListData> getFilterListDatas() {
        return filterListDatas;
    }

    public void setFilterListDatas(ArrayList<FilterListData> filterListData) {
        this.filterListDatas = filterListData;
    }

    public ScanResultModel() {
    }

    protected ScanResultModel(Parcel in) {
        // Each group, and through it each file item, is rebuilt by its own CREATOR, in the order
        // the groups were written.
        filterListDatas = in.createTypedArrayList(FilterListData.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(filterListDatas);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ScanResultModel> CREATOR = new Creator<ScanResultModel>() {
        @Override
        public ScanResultModel createFromParcel(Parcel in) {
            return new ScanResultModel(in);
        }

        @Override
        public ScanResultModel[] newArray(int size) {
            return new ScanResultModel[size];
        }
    };
}
