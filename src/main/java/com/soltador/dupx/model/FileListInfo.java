/*
 * Holds one file's metadata (path, name, size, type, extension, MD5 digest, timestamp, permission
 * flags) plus a selection flag, and carries it across Android Parcels. Its ordering, equality and
 * hash all switch on the static CommonUtil.FILTER_STATE flag: when false, items are matched and
 * sorted by length, and when true, by MD5 string. Sorting or hashing a collection of these items
 * stays consistent only while that flag is unchanged. The Parcel constructor must read fields in
 * exactly the order writeToParcel writes them.
 */
package com.soltador.dupx.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.soltador.dupx.util.CommonUtil;

public class FileListInfo implements Parcelable, Comparable<FileListInfo> {

    private long lastModified;
    private boolean canRead;
    private boolean canWrite;
    private boolean isHidden;
    private String Path;
    private Integer Type;
    private String Extension;
    private long Length;
    private String MD5;
    private String Name;
    /**
     * Selection flag; the no-arg constructor starts it as true, so newly built items count as
     * selected until setChecked(false) is called.
     */
    private boolean isChecked;

    public FileListInfo() {
        isChecked = true;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public boolean isCanRead() {
        return canRead;
    }

    public void setCanRead(boolean canRead) {
        this.canRead = canRead;
    }

    public boolean isCanWrite() {
        return canWrite;
    }

    public void setCanWrite(boolean canWrite) {
        this.canWrite = canWrite;
    }

    public boolean isHidden() {
        return isHidden;
    }

    public void setHidden(boolean hidden) {
        isHidden = hidden;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public Integer getType() {
        return Type;
    }

    public void setType(Integer type) {
        Type = type;
    }

    public String getExtension() {
        return Extension;
    }

    public void setExtension(String extension) {
        Extension = extension;
    }

    public long getLength() {
        return Length;
    }

    public void setLength(long length) {
        Length = length;
    }

    public String getMD5() {
        return MD5;
    }

    public void setMD5(String MD5) {
        this.MD5 = MD5;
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

    /**
     * Rebuilds an instance from a Parcel; each read mirrors a write in writeToParcel in the same
     * order, so adding or reordering a field means changing both methods together, or later values
     * are read from the wrong bytes.
     */
    protected FileListInfo(Parcel in) {
        MD5 = in.readString();
        Name = in.readString();
        Path = in.readString();
        // Type is read with readValue rather than readInt because writeValue also records null, so
        // a missing Type survives the round trip.
        Type = (Integer) in.readValue(Integer.class.getClassLoader());
        Extension = in.readString();
        Length = in.readLong();
        isChecked = in.readByte() != 0;
        lastModified = in.readLong();
        canRead = in.readByte() != 0;
        canWrite = in.readByte() != 0;
        isHidden = in.readByte() != 0;
    }

    @Override
    public int compareTo(@NonNull FileListInfo fileListInfo) {
        if(!CommonUtil.FILTER_STATE) {
            if (this.getLength() == fileListInfo.getLength()) {
                return 0;
            } else if (this.getLength() < fileListInfo.getLength()) {
                return 1;
            } else {
                return -1;
            }
        } else if(this.getMD5() != null && fileListInfo.getMD5() != null) {
            if (this.getMD5().compareTo(fileListInfo.getMD5()) == 0) {
                return 0;
            } else if (this.getMD5().compareTo(fileListInfo.getMD5()) < 0) {
                return 1;
            } else {
                return -1;
            }
        } else return 0;
    }

    @Override
    public int hashCode() {
        if(!CommonUtil.FILTER_STATE) {
            // Long.intValue keeps only the low 32 bits, so different lengths can share a hash;
            // equal lengths still always give equal hashes, which matches equals.
            return Long.valueOf(getLength()).intValue();
        } else {
            return getMD5().hashCode();
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Two items are equal when their lengths match (FILTER_STATE false) or their MD5 strings
        // match (FILTER_STATE true); name, path and every other field are ignored.
        FileListInfo fileListInfo = (FileListInfo) obj;
        if(!CommonUtil.FILTER_STATE && fileListInfo.getLength() == Length) {
            return true;
        }

        if(CommonUtil.FILTER_STATE && fileListInfo.getMD5().equals(MD5)) {
            return true;
        }

        return false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(MD5);
        dest.writeString(Name);
        dest.writeString(Path);
        dest.writeValue(Type);
        dest.writeString(Extension);
        dest.writeLong(Length);
        // Booleans go out as single bytes, 1 for true and 0 for false, and the Parcel constructor
        // reads them back as byte != 0.
        dest.writeByte((byte) (isChecked ? 1 : 0));
        dest.writeLong(lastModified);
        dest.writeByte((byte) (this.canRead ? 1 : 0));
        dest.writeByte((byte) (this.canWrite ? 1 : 0));
        dest.writeByte((byte) (this.isHidden ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<FileListInfo> CREATOR = new Parcelable.Creator<FileListInfo>() {
        @Override
        public FileListInfo createFromParcel(Parcel in) {
            return new FileListInfo(in);
        }

        @Override
        public FileListInfo[] newArray(int size) {
            return new FileListInfo[size];
        }
    };
}
