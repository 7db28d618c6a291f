/*
 * Wires a file-details row holder to its views: the constructor finds the title and value
 * TextViews by id in the row and stores them in the holder, failing if either is missing, and
 * unbind nulls them again.
 */
package com.soltador.dupx.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soltador.dupx.R;

public class FileDetailsAdapter$FileListViewHolder_ViewBinding implements Unbinder {
  private FileDetailsAdapter.FileListViewHolder target;

  @UiThread
  public FileDetailsAdapter$FileListViewHolder_ViewBinding(FileDetailsAdapter.FileListViewHolder target,
      View source) {
    this.target = target;

    target.txtDataTitle = Utils.findRequiredViewAsType(source, R.id.txt_data_title, "field 'txtDataTitle'", TextView.class);
    target.txtDataValue = Utils.findRequiredViewAsType(source, R.id.txt_data_value, "field 'txtDataValue'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FileDetailsAdapter.FileListViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target before the fields means a repeated unbind call throws rather than
    // clearing twice.
    this.target = null;

    target.txtDataTitle = null;
    target.txtDataValue = null;
  }
}
