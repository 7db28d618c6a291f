/*
 * Groups FileListInfo items that belong together under one header, exposes them as the child items
 * of a section for the sectioned RecyclerView, and carries the group through Parcels. Alongside
 * the list it stores a name, path, type, length and count, all filled in by callers through
 * setters; nothing here derives them from the list. Groups sort by ascending Type.
 */
package com.soltador.dupx.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.soltador.dupx.sectionnedRecyclerView.Section;

import java.util.ArrayList;
import java.util.List;

public class FilterListData implements Parcelable, Section<FileListInfo>, Comparable<FilterListData> {
    private String Name;
    private String Path;
    private Integer Type;
    private long Length;
    private long Count;
    /**
     * Starts as null rather than an empty list, so getChildItems returns null until
     * setFileListInfos is called.
     */
    ArrayList<FileListInfo> fileListInfos = null;

    public ArrayList<FileListInfo> getFileListInfos() {
        return fileListInfos;
    }

    public void setFileListInfos(ArrayList<FileListInfo> fileListInfo) {
        this.fileListInfos = fileListInfo;
    }

    public long getLength() {
        return Length;
    }

    public void setLength(long length) {
        Length = length;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getPath() {
        return Path;
    }

    public void setPath(String path) {
        Path = path;
    }

    public Integer getType() {
        return Type;
    }

    public void setType(Integer type) {
        Type = type;
    }

    public long getCount() {
        return Count;
    }

    public void setCount(long count) {
        Count = count;
    }

    @Override
    public List<FileListInfo> getChildItems() {
        return fileListInfos;
    }

    @Override
    public int compareTo(@NonNull FilterListData filterListData) {
        // Orders by ascending Type, and equal types compare as 0; for example, Type 2 against 1
        // returns 1, placing it after. Type is an Integer that gets unboxed, so both groups need a
        // non-null Type before sorting.
        if(getType().equals(filterListData.getType())) {
            return 0;
        } else if(getType() > filterListData.getType()) {
            return 1;
        } else {
            return -1;
        }
    }

    protected FilterListData(Parcel in) {
        // The child list is read first because writeToParcel writes it first. A null list written
        // by writeTypedList comes back as null, and each child is rebuilt through
        // FileListInfo.CREATOR.
        fileListInfos = in.createTypedArrayList(FileListInfo.CREATOR);
        Name = in.readString();
        Path = in.readString();
        Type = (Integer) in.readValue(Integer.class.getClassLoader());
        Length = in.readLong();
        Count = in.readLong();
    }

    public FilterListData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(fileListInfos);
        dest.writeString(Name);
        dest.writeString(Path);
        dest.writeValue(Type);
        dest.writeLong(Length);
        dest.writeLong(Count);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<FilterListData> CREATOR = new Parcelable.Creator<FilterListData>() {
        @Override
        public FilterListData createFromParcel(Parcel in) {
            return new FilterListData(in);
        }

        @Override
        public FilterListData[] newArray(int size) {
            return new FilterListData[size];
        }
    };
}
