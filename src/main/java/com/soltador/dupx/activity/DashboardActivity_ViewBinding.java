/*
 * Connects the dashboard layout to DashboardActivity's fields through Butter Knife and routes ten
 * clickable views to the activity's single onViewClicked handler. The constructor looks up each id
 * under a root view, checks its type and stores it on the target, and it also keeps every
 * clickable view in a private field of its own. unbind reverses all of this exactly once: it
 * detaches the target, nulls each bound field and removes the click listeners from the kept views,
 * so the activity and its views stop referring to each other. The target must declare every field
 * named here with a compatible type, and the layout must contain every id.
 */
package com.soltador.dupx.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.PieChart;
import com.soltador.dupx.R;

public class DashboardActivity_ViewBinding implements Unbinder {
  private DashboardActivity target;

  /**
   * These ten fields exist only so unbind can reach the same views again and remove their click
   * listeners; nothing else reads them.
   */
  private View viewLayoutScan;
  private View viewLayoutFullscan;
  private View viewLayoutImage;
  private View viewLayoutAudio;
  private View viewLayoutVideo;
  private View viewLayoutDoc;
  private View viewLayoutOther;
  private View viewFabSearch;
  private View viewIconInternal;
  private View viewIconSdcard;

  @UiThread
  public DashboardActivity_ViewBinding(DashboardActivity target) {
    // Uses the window's decor view as the search root, so every id is looked up across the whole
    // activity window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DashboardActivity_ViewBinding(final DashboardActivity target, View source) {
    // Kept so unbind can clear the activity's fields later; while this is null, the bindings count
    // as released.
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent under source or the view is not of the
    // given class; the quoted text names the field in that message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.btnMenu = Utils.findRequiredViewAsType(source, R.id.btnMenu, "field 'btnMenu'", Button.class);
    // Bound as a plain View with no cast, so any widget type with this id is accepted.
    target.iconSearch = Utils.findRequiredView(source, R.id.icon_search, "field 'iconSearch'");
    target.btnAdFree = Utils.findRequiredViewAsType(source, R.id.btnAdFree, "field 'btnAdFree'", Button.class);
    // The lookup and the cast are split here because the same view is both stored on the target
    // and given a click listener; the message names both so a missing id points at each.
    view = Utils.findRequiredView(source, R.id.layout_scan, "field 'layoutScan' and method 'onViewClicked'");
    target.layoutScan = Utils.castView(view, R.id.layout_scan, "field 'layoutScan'", LinearLayout.class);
    viewLayoutScan = view;
    // DebouncingOnClickListener drops further clicks that arrive before the current one has
    // finished, so a quick double tap on the scan row starts one action, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every clickable view ends up in this same method, so the activity must tell them apart
        // by the view's id.
        target.onViewClicked(p0);
      }
    });
    // The three row containers receive no listener; the activity may only show, hide or resize
    // them.
    target.layoutFirstRow = Utils.findRequiredViewAsType(source, R.id.layout_first_row, "field 'layoutFirstRow'", LinearLayout.class);
    target.layoutSecondRow = Utils.findRequiredViewAsType(source, R.id.layout_second_row, "field 'layoutSecondRow'", LinearLayout.class);
    target.layoutThirdRow = Utils.findRequiredViewAsType(source, R.id.layout_third_row, "field 'layoutThirdRow'", LinearLayout.class);
    // Full scan, image, audio, video, document and other all follow the scan row's pattern: the
    // same handler, with each view kept for unbind.
    view = Utils.findRequiredView(source, R.id.layout_fullscan, "field 'layoutFullScan' and method 'onViewClicked'");
    target.layoutFullScan = Utils.castView(view, R.id.layout_fullscan, "field 'layoutFullScan'", FrameLayout.class);
    viewLayoutFullscan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_image, "field 'layoutImage' and method 'onViewClicked'");
    target.layoutImage = Utils.castView(view, R.id.layout_image, "field 'layoutImage'", FrameLayout.class);
    viewLayoutImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_audio, "field 'layoutAudio' and method 'onViewClicked'");
    target.layoutAudio = Utils.castView(view, R.id.layout_audio, "field 'layoutAudio'", FrameLayout.class);
    viewLayoutAudio = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_video, "field 'layoutVideo' and method 'onViewClicked'");
    target.layoutVideo = Utils.castView(view, R.id.layout_video, "field 'layoutVideo'", FrameLayout.class);
    viewLayoutVideo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_doc, "field 'layoutDoc' and method 'onViewClicked'");
    target.layoutDoc = Utils.castView(view, R.id.layout_doc, "field 'layoutDoc'", FrameLayout.class);
    viewLayoutDoc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_other, "field 'layoutOther' and method 'onViewClicked'");
    target.layoutOther = Utils.castView(view, R.id.layout_other, "field 'layoutOther'", FrameLayout.class);
    viewLayoutOther = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The five selection views and allSelection are bound as plain Views, so their layout types
    // may change freely without touching this class.
    target.imgSelection = Utils.findRequiredView(source, R.id.img_selection, "field 'imgSelection'");
    target.audioSelection = Utils.findRequiredView(source, R.id.audio_selection, "field 'audioSelection'");
    target.videoSelection = Utils.findRequiredView(source, R.id.video_selection, "field 'videoSelection'");
    target.docSelection = Utils.findRequiredView(source, R.id.doc_selection, "field 'docSelection'");
    target.otherSelection = Utils.findRequiredView(source, R.id.other_selection, "field 'otherSelection'");
    target.txtImage = Utils.findRequiredViewAsType(source, R.id.txt_Image, "field 'txtImage'", TextView.class);
    target.txtAudio = Utils.findRequiredViewAsType(source, R.id.txt_Audio, "field 'txtAudio'", TextView.class);
    target.txtVideo = Utils.findRequiredViewAsType(source, R.id.txt_Video, "field 'txtVideo'", TextView.class);
    target.txtDoc = Utils.findRequiredViewAsType(source, R.id.txt_Doc, "field 'txtDoc'", TextView.class);
    target.txtOther = Utils.findRequiredViewAsType(source, R.id.txt_Other, "field 'txtOther'", TextView.class);
    target.txtFullScan = Utils.findRequiredViewAsType(source, R.id.txt_fullScan, "field 'txtFullScan'", TextView.class);
    target.txtStartscan = Utils.findRequiredViewAsType(source, R.id.btn_startscan, "field 'txtStartscan'", TextView.class);
    target.allSelection = Utils.findRequiredView(source, R.id.all_selection, "field 'allSelection'");
    // The floating search button is cast to the design library's FloatingActionButton, so the
    // layout must use that exact widget or a subclass.
    view = Utils.findRequiredView(source, R.id.fab_search, "field 'fabSearch' and method 'onViewClicked'");
    target.fabSearch = Utils.castView(view, R.id.fab_search, "field 'fabSearch'", FloatingActionButton.class);
    viewFabSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    target.txtChartInfo = Utils.findRequiredViewAsType(source, R.id.chart_info, "field 'txtChartInfo'", TextView.class);
    target.centerTextFree = Utils.findRequiredViewAsType(source, R.id.centertextfree, "field 'centerTextFree'", TextView.class);
    target.centerTextTotal = Utils.findRequiredViewAsType(source, R.id.centertexttotal, "field 'centerTextTotal'", TextView.class);
    // The chart field needs the charting library's PieChart class; a different view under this id
    // fails the type check here.
    target.pieChart = Utils.findRequiredViewAsType(source, R.id.piechart, "field 'pieChart'", PieChart.class);
    target.chartlayout = Utils.findRequiredViewAsType(source, R.id.chartlayout, "field 'chartlayout'", FrameLayout.class);
    target.circleOutline = Utils.findRequiredView(source, R.id.circleoutline, "field 'circleOutline'");
    // The internal storage and SD card icons share the same click handler as the category rows, so
    // the activity decides by id which volume or category was tapped.
    view = Utils.findRequiredView(source, R.id.icon_internal, "field 'iconInternal' and method 'onViewClicked'");
    target.iconInternal = Utils.castView(view, R.id.icon_internal, "field 'iconInternal'", Button.class);
    viewIconInternal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.icon_sdcard, "field 'iconSdcard' and method 'onViewClicked'");
    // Unlike the other clickable views, this one skips castView because iconSdcard is declared as
    // a plain View.
    target.iconSdcard = view;
    viewIconSdcard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.txtInternal = Utils.findRequiredViewAsType(source, R.id.txt_internal, "field 'txtInternal'", TextView.class);
    target.txtSdcard = Utils.findRequiredViewAsType(source, R.id.txt_sdcard, "field 'txtSdcard'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressBar'", ProgressBar.class);
    target.indicatorInternal = Utils.findRequiredView(source, R.id.indicator_internal, "field 'indicatorInternal'");
    target.indicatorSdcard = Utils.findRequiredView(source, R.id.indicator_sdcard, "field 'indicatorSdcard'");
  }

  /**
   * CallSuper asks any subclass that overrides unbind to call this version so its clean-up still
   * happens.
   */
  @Override
  @CallSuper
  public void unbind() {
    DashboardActivity target = this.target;
    // A second call finds target already null and throws, so the activity must unbind at most once
    // per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so even if a later step fails, a repeated unbind still reports that the
    // bindings were already cleared.
    this.target = null;

    // Nulling every bound field lets the views be collected even if the activity object lives on
    // after its layout is gone.
    target.toolbar = null;
    target.btnMenu = null;
    target.iconSearch = null;
    target.btnAdFree = null;
    target.layoutScan = null;
    target.layoutFirstRow = null;
    target.layoutSecondRow = null;
    target.layoutThirdRow = null;
    target.layoutFullScan = null;
    target.layoutImage = null;
    target.layoutAudio = null;
    target.layoutVideo = null;
    target.layoutDoc = null;
    target.layoutOther = null;
    target.imgSelection = null;
    target.audioSelection = null;
    target.videoSelection = null;
    target.docSelection = null;
    target.otherSelection = null;
    target.txtImage = null;
    target.txtAudio = null;
    target.txtVideo = null;
    target.txtDoc = null;
    target.txtOther = null;
    target.txtFullScan = null;
    target.txtStartscan = null;
    target.allSelection = null;
    target.fabSearch = null;
    target.txtTitle = null;
    target.txtChartInfo = null;
    target.centerTextFree = null;
    target.centerTextTotal = null;
    target.pieChart = null;
    target.chartlayout = null;
    target.circleOutline = null;
    target.iconInternal = null;
    target.iconSdcard = null;
    target.txtInternal = null;
    target.txtSdcard = null;
    target.progressBar = null;
    target.indicatorInternal = null;
    target.indicatorSdcard = null;

    // Each listener is an anonymous class holding the activity, so removing it drops the view's
    // reference back to the target; the kept field is nulled afterwards.
    viewLayoutScan.setOnClickListener(null);
    viewLayoutScan = null;
    viewLayoutFullscan.setOnClickListener(null);
    viewLayoutFullscan = null;
    viewLayoutImage.setOnClickListener(null);
    viewLayoutImage = null;
    viewLayoutAudio.setOnClickListener(null);
    viewLayoutAudio = null;
    viewLayoutVideo.setOnClickListener(null);
    viewLayoutVideo = null;
    viewLayoutDoc.setOnClickListener(null);
    viewLayoutDoc = null;
    viewLayoutOther.setOnClickListener(null);
    viewLayoutOther = null;
    viewFabSearch.setOnClickListener(null);
    viewFabSearch = null;
    viewIconInternal.setOnClickListener(null);
    viewIconInternal = null;
    viewIconSdcard.setOnClickListener(null);
    viewIconSdcard = null;
  }
}
