/*
 * Holds one explorer row's state: a name string, an icon value kept as an int, and a check flag
 * that starts false and changes only through setChecked.
 */
package com.soltador.dupx.model;

/**
 * A row of the file explorer: the file's name, its icon and its check.
 */
public class FileListModel {
    String file;
    int icon;
    boolean isChecked = false;

    public FileListModel() {
    }

    public FileListModel(String file, int icon) {
        this.file = file;
        this.icon = icon;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
