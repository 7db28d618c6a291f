/*
 * Wires a device-info row holder to its views: the constructor finds the title and value TextViews
 * by id in the row and stores them in the holder, and unbind nulls them again.
 */
package com.soltador.dupx.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soltador.dupx.R;

public class DeviceInfoAdapter$FileListViewHolder_ViewBinding implements Unbinder {
  private DeviceInfoAdapter.FileListViewHolder target;

  @UiThread
  public DeviceInfoAdapter$FileListViewHolder_ViewBinding(DeviceInfoAdapter.FileListViewHolder target,
      View source) {
    this.target = target;

    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    target.txtValue = Utils.findRequiredViewAsType(source, R.id.txt_value, "field 'txtValue'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceInfoAdapter.FileListViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any second unbind call throw instead of running twice.
    this.target = null;

    target.txtTitle = null;
    target.txtValue = null;
  }
}
