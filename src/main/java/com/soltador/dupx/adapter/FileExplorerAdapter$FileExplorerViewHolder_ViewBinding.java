/*
 * Wires a file-explorer row holder to its four views. The icon, name text, checkbox and row layout
 * are found by id in the row and stored in the holder, and unbind nulls all four. The icon is kept
 * as a plain View, while the other three are cast to their widget types.
 */
package com.soltador.dupx.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soltador.dupx.R;

public class FileExplorerAdapter$FileExplorerViewHolder_ViewBinding implements Unbinder {
  private FileExplorerAdapter.FileExplorerViewHolder target;

  @UiThread
  public FileExplorerAdapter$FileExplorerViewHolder_ViewBinding(FileExplorerAdapter.FileExplorerViewHolder target,
      View source) {
    this.target = target;

    target.fileIcon = Utils.findRequiredView(source, R.id.file_icon, "field 'fileIcon'");
    target.txtChild = Utils.findRequiredViewAsType(source, R.id.txt_child, "field 'txtChild'", TextView.class);
    target.checkboxMultiple = Utils.findRequiredViewAsType(source, R.id.checkbox_multiple, "field 'checkboxMultiple'", CheckBox.class);
    target.layoutChild = Utils.findRequiredViewAsType(source, R.id.layout_item, "field 'layoutChild'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FileExplorerAdapter.FileExplorerViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Once the target is cleared, a second unbind throws instead of repeating the work.
    this.target = null;

    target.fileIcon = null;
    target.txtChild = null;
    target.checkboxMultiple = null;
    target.layoutChild = null;
  }
}
