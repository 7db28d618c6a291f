/*
 * Connects the filter result screen's views to FilterResultActivity's fields through Butter Knife
 * and sends taps on the back and delete buttons to the activity's onViewClicked. The constructor
 * searches a root view for each id, checks its type and stores it on the target, keeping the two
 * clickable views in private fields as well. unbind runs once: it releases the target, nulls its
 * ten fields and removes both click listeners.
 */
package com.soltador.dupx.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soltador.dupx.R;

import pl.droidsonroids.gif.GifImageView;

public class FilterResultActivity_ViewBinding implements Unbinder {
  private FilterResultActivity target;

  private View viewBtnback;
  private View viewBtnDelete;

  @UiThread
  public FilterResultActivity_ViewBinding(FilterResultActivity target) {
    // The whole window is searched, because the decor view is used as the root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FilterResultActivity_ViewBinding(final FilterResultActivity target, View source) {
    this.target = target;

    View view;
    target.txtNoData = Utils.findRequiredViewAsType(source, R.id.txt_no_data, "field 'txtNoData'", TextView.class);
    target.fileName = Utils.findRequiredViewAsType(source, R.id.file_name, "field 'fileName'", TextView.class);
    target.resultRecyclerView = Utils.findRequiredViewAsType(source, R.id.result_recyclerView, "field 'resultRecyclerView'", RecyclerView.class);
    // The loader must be a GifImageView from the GIF library, otherwise the type check fails and
    // the constructor throws.
    target.searchLoader = Utils.findRequiredViewAsType(source, R.id.loader, "field 'searchLoader'", GifImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.appbarHeader = Utils.findRequiredViewAsType(source, R.id.appbar_header, "field 'appbarHeader'", AppBarLayout.class);
    // The lookup message names both the field and the method, so a missing back button reports
    // both of its uses.
    view = Utils.findRequiredView(source, R.id.btnBack, "field 'btnBack' and method 'onViewClicked'");
    target.btnBack = Utils.castView(view, R.id.btnBack, "field 'btnBack'", Button.class);
    viewBtnback = view;
    // The debouncing listener ignores extra taps that arrive while one is still being handled, so
    // a fast double tap goes back once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mAdContainer = Utils.findRequiredViewAsType(source, R.id.ad_container, "field 'mAdContainer'", RelativeLayout.class);
    // Delete and back share the same handler, so the activity must switch on the view's id.
    view = Utils.findRequiredView(source, R.id.btn_delete, "field 'btnDelete' and method 'onViewClicked'");
    target.btnDelete = Utils.castView(view, R.id.btn_delete, "field 'btnDelete'", Button.class);
    viewBtnDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FilterResultActivity target = this.target;
    // Calling unbind twice throws here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtNoData = null;
    target.fileName = null;
    target.resultRecyclerView = null;
    target.searchLoader = null;
    target.toolbar = null;
    target.appbarHeader = null;
    target.btnBack = null;
    target.mAdContainer = null;
    target.btnDelete = null;
    target.txtTitle = null;

    // Removing the listeners drops the anonymous classes that still hold the activity.
    viewBtnback.setOnClickListener(null);
    viewBtnback = null;
    viewBtnDelete.setOnClickListener(null);
    viewBtnDelete = null;
  }
}
