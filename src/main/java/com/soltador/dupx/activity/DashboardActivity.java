/*
 * Runs the main screen: a pie chart of how one storage volume's space splits across file
 * categories, a set of category tiles that choose what a scan looks for, and a side menu. Whenever
 * chkFlag is set, onResume calls init, which reloads the ad counters and resets the tiles. Once
 * storage permission is held, process finds the volumes and has StorageAnalyser produce five
 * category sizes. Those sizes reach getAnalyseResultListener, which draws the chart and caches
 * them in preferences so later views of that volume replay the cache instead of re-analysing. The
 * chosen flags go to FilterResultActivity through startScan, and two local broadcasts either
 * rebuild the menu or restart the app after a purchase.
 */
package com.soltador.dupx.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.applovin.sdk.AppLovinSdk;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.soltador.common.util.Logger;
import com.soltador.dupx.R;
import com.soltador.dupx.app.AppConstants;
import com.soltador.dupx.app.AppManager;
import com.soltador.dupx.components.AnalyseStorageAsync;
import com.soltador.dupx.resideMenu.ResideMenu;
import com.soltador.dupx.resideMenu.ResideMenuItem;
import com.soltador.dupx.util.CommonUtil;
import com.soltador.dupx.util.PreferencesManager;
import com.soltador.promo.CrossPromotion;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener for the side-menu items, which are matched by identity in
 * onClick. Implements AnalyseStorageAsync.AnalyseStorageListener so that analysis results arrive
 * through getAnalyseResultListener, the same method the cache path calls directly.
 */
public class DashboardActivity extends AppBaseActivity implements View.OnClickListener, AnalyseStorageAsync.AnalyseStorageListener {

    /**
     * Ad counters loaded from preferences in init. showFullScreenAd only resets a counter that has
     * reached its threshold and then stores both; nothing in this class increments them.
     */
    public int appLoadCount, promotionAppCount;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.btnMenu)
    Button btnMenu;
    @BindView(R.id.icon_search)
    View iconSearch;
    @BindView(R.id.btnAdFree)
    Button btnAdFree;
    @BindView(R.id.layout_scan)
    LinearLayout layoutScan;
    @BindView(R.id.layout_first_row)
    LinearLayout layoutFirstRow;
    @BindView(R.id.layout_second_row)
    LinearLayout layoutSecondRow;
    @BindView(R.id.layout_third_row)
    LinearLayout layoutThirdRow;
    @BindView(R.id.layout_fullscan)
    FrameLayout layoutFullScan;
    @BindView(R.id.layout_image)
    FrameLayout layoutImage;
    @BindView(R.id.layout_audio)
    FrameLayout layoutAudio;
    @BindView(R.id.layout_video)
    FrameLayout layoutVideo;
    @BindView(R.id.layout_doc)
    FrameLayout layoutDoc;
    @BindView(R.id.layout_other)
    FrameLayout layoutOther;
    @BindView(R.id.img_selection)
    View imgSelection;
    @BindView(R.id.audio_selection)
    View audioSelection;
    @BindView(R.id.video_selection)
    View videoSelection;
    @BindView(R.id.doc_selection)
    View docSelection;
    @BindView(R.id.other_selection)
    View otherSelection;
    @BindView(R.id.txt_Image)
    TextView txtImage;
    @BindView(R.id.txt_Audio)
    TextView txtAudio;
    @BindView(R.id.txt_Video)
    TextView txtVideo;
    @BindView(R.id.txt_Doc)
    TextView txtDoc;
    @BindView(R.id.txt_Other)
    TextView txtOther;
    @BindView(R.id.txt_fullScan)
    TextView txtFullScan;
    @BindView(R.id.btn_startscan)
    TextView txtStartscan;
    @BindView(R.id.all_selection)
    View allSelection;
    @BindView(R.id.fab_search)
    FloatingActionButton fabSearch;
    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.chart_info)
    TextView txtChartInfo;
    @BindView(R.id.centertextfree)
    TextView centerTextFree;
    @BindView(R.id.centertexttotal)
    TextView centerTextTotal;
    @BindView(R.id.piechart)
    PieChart pieChart;
    @BindView(R.id.chartlayout)
    FrameLayout chartlayout;
    @BindView(R.id.circleoutline)
    View circleOutline;
    @BindView(R.id.icon_internal)
    Button iconInternal;
    @BindView(R.id.icon_sdcard)
    View iconSdcard;
    @BindView(R.id.txt_internal)
    TextView txtInternal;
    @BindView(R.id.txt_sdcard)
    TextView txtSdcard;
    @BindView(R.id.progressbar)
    ProgressBar progressBar;
    @BindView(R.id.indicator_internal)
    View indicatorInternal;
    @BindView(R.id.indicator_sdcard)
    View indicatorSdcard;
    Context mContext;
    /**
     * Set by the first back press and cleared 2000 ms later, so only a second press inside that
     * window leaves the screen.
     */
    private boolean doubleBackToExitPressedOnce;
    PreferencesManager preferencesManager;
    /**
     * Scan choices, passed to startScan in this order. fullScan excludes the other five:
     * setfullScanUI clears them when full scan turns on, and picking all five one by one switches
     * to full scan.
     */
    boolean fullScan, imageScan, audioScan, videoScan, docScan, otherScan;
    private ResideMenu resideMenu;
    private ResideMenuItem itemHome, itemSettings, itemShareApp, itemRateUs, itemLogs, itemAdFree;
    int screenWidth;
    int screenHeight;
    /**
     * Values for ANALYSE_TYPE. The clicks and process in this class only ever assign INTERNAL or
     * SDCARD to it.
     */
    final int INTERNAL = 0, SDCARD = 1, OTG = 2;
    /**
     * Mirrors whether the side menu is open. menuListener keeps it current, and onBackPressed
     * reads it so that a back press closes an open menu instead of counting toward exit.
     */
    boolean resideMenuFlag = false;
    /**
     * The most recent analysis task. StorageAnalyser cancels it before creating the next one, so
     * switching volumes does not leave two tasks reporting to this listener.
     */
    AnalyseStorageAsync analyseStorageAsync;
    /**
     * Which volume the chart is for. getAnalyseResultListener reads it again when sizes arrive, to
     * pick the File for space totals and the preference keys to cache into.
     */
    int ANALYSE_TYPE = INTERNAL;
    /**
     * Volume roots from AppManager. Index 0 is taken as internal storage; a later entry is treated
     * as OTG when it contains "otg:/" and as an SD card otherwise.
     */
    ArrayList<String> storageList;
    String sdCardPath = "", otgPath = "";
    String internalStorage = "";
    /**
     * True when the next onResume must run full setup. onCreate and onStop set it; process and the
     * scan button clear it. onRequestPermissionsResult uses it to tell a setup request from a scan
     * request.
     */
    boolean chkFlag = false;

    /**
     * Keeps resideMenuFlag in step with the menu's real open state, including opens and closes
     * done by swiping rather than by btnMenu.
     */
    private ResideMenu.OnMenuListener menuListener = new ResideMenu.OnMenuListener() {
        @Override
        public void openMenu() {
            resideMenuFlag = true;
        }

        @Override
        public void closeMenu() {
            resideMenuFlag = false;
        }
    };
    List<ResideMenuItem> menuItems;

    /**
     * Views are bound before setUpMenu because it wires btnMenu and btnAdFree. Both purchase
     * receivers are registered here and unregistered in onDestroy, so they stay active for the
     * activity's whole life, not just while it is visible.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        ButterKnife.bind(this);
        setUpMenu();
        // Makes the first onResume run init.
        chkFlag = true;
        mContext = this;
        // preferencesManager must exist before any resume, since init and showFullScreenAd read
        // and write through it.
        preferencesManager = CommonUtil.getPerferencesInstance(mContext);
        long recoveredSize = preferencesManager.getLong(PreferencesManager.PREF_RECOVERED, 0);
        // A nonzero stored recovered total is shown once per creation as a snackbar with a
        // readable size.
        if (recoveredSize != 0) {
            showSnackBarMessage(getString(R.string.txt_recovered_history, CommonUtil.bytes2String(recoveredSize)));
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(iapReceiver, new IntentFilter("IAP_EVENT"));
        LocalBroadcastManager.getInstance(this).registerReceiver(iapPurchasedReceiver, new IntentFilter("IAP_EVENT_PURCHASED"));

    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(iapReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(iapPurchasedReceiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (chkFlag) {
            init();
            setupIAP();
            enableDisableScanLayout();
            initAds();
            showFullScreenAd();
        }
    }

    /**
     * Each counter is compared with its own AppConstants threshold. The interstitial is shown at
     * once, while the cross promotion is posted to run after AD_SHOW_DELAY_SECONDS. Both counters
     * are saved back even when unchanged, so a reset carries over to the next launch.
     */
    private void showFullScreenAd() {
        Logger.printD("AD COUNT: " + appLoadCount);
        if (appLoadCount >= AppConstants.FULL_SCREEN_AD_COUNT) {
            appLoadCount = 0;
            addFlag = true;
            showInterstitialAd();
        }
        if (promotionAppCount >= AppConstants.PROMOTION_SCREEN_AD_COUNT) {
            promotionAppCount = 0;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    CrossPromotion.showPromotionApp(mContext, AppConstants.isAdFree);
                }
            }, AppConstants.AD_SHOW_DELAY_SECONDS);
        }
        preferencesManager.setIntValue(PreferencesManager.PROPERTY_APP_COUNT, appLoadCount);
        preferencesManager.setIntValue(PreferencesManager.PROPERTY_PROMOTION_APP_COUNT, promotionAppCount);
    }

    /**
     * ButterKnife.bind runs again on every init, as well as in onCreate. All six scan choices are
     * cleared before resetUI, because resetUI restores only the look of the tiles, not the flags.
     * Without storage permission only the permission snackbar is shown, and process then runs from
     * onRequestPermissionsResult.
     */
    private void init() {
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        appLoadCount = preferencesManager.getIntValue(PreferencesManager.PROPERTY_APP_COUNT, 0);
        promotionAppCount = preferencesManager.getIntValue(PreferencesManager.PROPERTY_PROMOTION_APP_COUNT, 0);

        otherScan = docScan = videoScan = audioScan = imageScan = fullScan = false;
        resetUI();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(mContext, R.color.colorStatusBar));
        }
        if (CommonUtil.isReadWritePermissionEnabled(mContext)) {
            process();
        } else {
            showSnackBarPermissionMessage(R.string.permission_write_external_storage);
        }
        // Failures from the AppLovin SDK initialisation are printed and otherwise ignored, so they
        // do not stop the dashboard from loading.
        try {
            AppLovinSdk.initializeSdk(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing chkFlag first stops later resumes from repeating setup until onStop sets it again.
     * Volume discovery and the first analysis happen only while CommonUtil.loaderFlag is set, and
     * that flag is cleared at once. A later call therefore only reinstalls the chart listener.
     */
    private void process() {
        chkFlag = false;
        if (CommonUtil.loaderFlag) {
            CommonUtil.loaderFlag = false;
            // The list must hold at least one entry, since index 0 is read without a check.
            storageList = AppManager.getStorageDirectories(mContext);
            internalStorage = storageList.get(0);
            ANALYSE_TYPE = INTERNAL;
            StorageAnalyser();
            if (storageList.size() > 1) {
                // Every extra root is classified. If there are several non-OTG roots, the last one
                // becomes sdCardPath. The SD card icon and label become visible only when such a
                // root exists, so the SDCARD analysis can only be triggered from there.
                for (int i = 1; i < storageList.size(); i++) {
                    if (storageList.get(i).contains("otg:/")) {
                        otgPath = storageList.get(i);
                        CommonUtil.ShowLongToast(mContext, otgPath);
                    } else {
                        sdCardPath = storageList.get(i);
                        iconSdcard.setVisibility(View.VISIBLE);
                        txtSdcard.setVisibility(View.VISIBLE);
                    }
                }
            }

        }

        // The slice index from h.getX() follows the entry order built in getAnalyseResultListener:
        // 0 image, 1 audio, 2 video, 3 document, 4 other, 5 free. Any other index clears the
        // caption.
        pieChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                if (e == null)
                    return;
                Log.i("VAL SELECTED",
                        "Value: " + e.toString() + " $ " + h.getX());
                int pos = (int) h.getX();
                switch (pos) {
                    case 0:
                        txtChartInfo.setText(getString(R.string.txt_image));
                        break;
                    case 1:
                        txtChartInfo.setText(getString(R.string.txt_audio));
                        break;
                    case 2:
                        txtChartInfo.setText(getString(R.string.txt_video));
                        break;
                    case 3:
                        txtChartInfo.setText(getString(R.string.txt_document));
                        break;
                    case 4:
                        txtChartInfo.setText(getString(R.string.txt_other));
                        break;
                    case 5:
                        txtChartInfo.setText(getString(R.string.txt_free));
                        break;
                    default:
                        txtChartInfo.setText("");
                        break;
                }
            }

            @Override
            public void onNothingSelected() {

            }
        });
    }

    /**
     * Clears both volume highlights, shows the progress bar and highlights the chosen volume. It
     * then either analyses that root or replays cached sizes. The preference flag defaults to
     * true, so a volume with no stored flag is analysed, and getAnalyseResultListener sets the
     * flag false after storing the sizes. A cached "100,200,0,50,7" becomes {100,200,0,50,7} and
     * goes straight to getAnalyseResultListener with no task run. An empty cache string falls back
     * to a fresh analysis.
     */
    private void StorageAnalyser() {
        deselectAllStorage();
        progressBar.setVisibility(View.VISIBLE);
        // Cancelling the previous task before replacing the reference means a superseded volume's
        // task is not left running toward this listener.
        if (analyseStorageAsync != null) {
            analyseStorageAsync.cancel(true);
        }
        // A new task object is created on every call, even on the cache path, where it is never
        // executed.
        analyseStorageAsync = new AnalyseStorageAsync(mContext);
        analyseStorageAsync.SetAnalyseStorageListener(this);
        switch (ANALYSE_TYPE) {
            case INTERNAL:
                iconInternal.setBackgroundResource(R.drawable.icon_mobile_selected);
                txtInternal.setTextColor(ContextCompat.getColor(mContext, R.color.colorBlack));
                boolean flag = preferencesManager.getBooleanValue(PreferencesManager.PREF_INTENAL, true);
                if (flag) {
                    analyseStorageAsync.execute(internalStorage);
                } else {
                    String datas = preferencesManager.getValue(PreferencesManager.PREF_INTENAL_VALUE, "");
                    if (datas.isEmpty()) {
                        analyseStorageAsync.execute(internalStorage);
                    } else {
                        String[] prefList = datas.split(",");
                        // Five slots, in the order written by getAnalyseResultListener. A cache
                        // with fewer parts leaves zeros in the remaining slots.
                        long[] valList = new long[5];
                        for (int i = 0; i < prefList.length; i++) {
                            valList[i] = Long.valueOf(prefList[i]);
                        }
                        getAnalyseResultListener(valList);
                    }
                }
                break;
            case OTG:
                break;

            // Same as the internal branch, but with the SD card preference keys and sdCardPath.
            case SDCARD:
                iconSdcard.setBackgroundResource(R.drawable.icon_sdcard_selected);
                txtSdcard.setTextColor(ContextCompat.getColor(mContext, R.color.colorBlack));
                boolean flag1 = preferencesManager.getBooleanValue(PreferencesManager.PREF_SDCARD, true);
                if (flag1) {
                    analyseStorageAsync.execute(sdCardPath);
                } else {
                    String datas = preferencesManager.getValue(PreferencesManager.PREF_SDCARD_VALUE, "");
                    if (datas.isEmpty()) {
                        analyseStorageAsync.execute(sdCardPath);
                    } else {
                        String[] prefList = datas.split(",");
                        long[] valList = new long[5];
                        for (int i = 0; i < prefList.length; i++) {
                            valList[i] = Long.valueOf(prefList[i]);
                        }
                        getAnalyseResultListener(valList);
                    }
                }
                break;

        }
    }

    /**
     * Hides the chart and both indicators and greys both volume icons. StorageAnalyser then
     * highlights the chosen volume, and getAnalyseResultListener shows the chart and its indicator
     * again when sizes arrive.
     */
    private void deselectAllStorage() {
        pieChart.setVisibility(View.INVISIBLE);
        circleOutline.setVisibility(View.INVISIBLE);
        indicatorInternal.setVisibility(View.INVISIBLE);
        indicatorSdcard.setVisibility(View.INVISIBLE);
        iconInternal.setBackgroundResource(R.drawable.icon_mobile);
        iconSdcard.setBackgroundResource(R.drawable.icon_sdcard);

        txtInternal.setTextColor(ContextCompat.getColor(mContext, R.color.colorGrayLight));
        txtSdcard.setTextColor(ContextCompat.getColor(mContext, R.color.colorGrayLight));
    }

    /**
     * Builds the side menu on the first call. It compares the visible window frame with the real
     * screen size to work out orientation and the system bar's size. Later calls, coming from
     * iapReceiver, change anything only once the app is ad free.
     */
    private void setUpMenu() {
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        getRealScreenDimensions();
        boolean landscape, portrait;
        // A side equals the real screen size only when no bar takes space along it. For example,
        // with a real size of 1080x1920 and a visible frame bottom of 1794, portrait is true,
        // landscape is false, and bottomBarHeight is 1920 - 1794 = 126.
        landscape = screenHeight == rect.bottom;
        portrait = screenWidth == rect.right;
        // In landscape the bar is taken to be at the side, so its size is a width difference;
        // otherwise it is a height difference.
        int bottomBarHeight = landscape ? (screenWidth - rect.right) : screenHeight - rect.bottom;
        if (resideMenu == null) {

            menuItems = new ArrayList<ResideMenuItem>();
            resideMenu = new ResideMenu(this);
            resideMenu.setUse3D(false);
            resideMenu.setBackground(R.drawable.bg_reside);
            resideMenu.attachToActivity(this, landscape, portrait, bottomBarHeight);
            resideMenu.setMenuListener(menuListener);
            resideMenu.setScaleValue(0.7f);
            itemHome = new ResideMenuItem(this, R.drawable.icon_menu_white, getString(R.string.txt_home));
            itemSettings = new ResideMenuItem(this, R.drawable.icon_settings, getString(R.string.txt_settings));
            itemShareApp = new ResideMenuItem(this, R.drawable.icon_share, getString(R.string.txt_shareapp));
            itemRateUs = new ResideMenuItem(this, R.drawable.icon_rateus, getString(R.string.txt_rateus));
            itemLogs = new ResideMenuItem(this, R.drawable.icon_logs, getString(R.string.txt_logs));
            itemAdFree = new ResideMenuItem(this, R.drawable.icon_adfree, getString(R.string.txt_ad_free));

            itemHome.setOnClickListener(this);
            itemSettings.setOnClickListener(this);
            itemShareApp.setOnClickListener(this);
            itemRateUs.setOnClickListener(this);
            itemLogs.setOnClickListener(this);
            itemAdFree.setOnClickListener(this);

            resideMenu.addMenuItem(itemHome, ResideMenu.DIRECTION_LEFT);
            resideMenu.addMenuItem(itemSettings, ResideMenu.DIRECTION_LEFT);
            resideMenu.addMenuItem(itemShareApp, ResideMenu.DIRECTION_LEFT);
            resideMenu.addMenuItem(itemRateUs, ResideMenu.DIRECTION_LEFT);
            resideMenu.addMenuItem(itemLogs, ResideMenu.DIRECTION_LEFT);
            // The ad-free entry is added only while ads are still active.
            if (!AppConstants.isAdFree) {
                resideMenu.addMenuItem(itemAdFree, ResideMenu.DIRECTION_LEFT);
            }
            // Only the left menu is used, so swiping toward the right side is disabled.
            resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_RIGHT);
            btnMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
                }
            });
            btnAdFree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doPurchase(AppConstants.IAP_AD_FREE);
                }
            });
        } else if (AppConstants.isAdFree) {
            btnAdFree.setVisibility(View.GONE);
            menuItems.add(itemHome);
            menuItems.add(itemSettings);
            menuItems.add(itemShareApp);
            menuItems.add(itemRateUs);
            menuItems.add(itemLogs);
            resideMenu.setMenuItems(menuItems);
        }
    }

    /**
     * Looks up the platform's status_bar_height dimension by name and returns its pixel size, or 0
     * when the resource is not found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Fills screenWidth and screenHeight with the full display size through getRealSize; on older
     * API levels the deprecated getWidth and getHeight are used instead.
     */
    private void getRealScreenDimensions() {
        Display d = getWindowManager().getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            Point realSize = new Point();
            d.getRealSize(realSize);
            screenWidth = realSize.x;
            screenHeight = realSize.y;
        } else {
            screenWidth = d.getWidth();
            screenHeight = d.getHeight();
        }
    }


    /**
     * Settings and Logs open their activity without closing the menu; onStop closes it once the
     * new activity covers this one. The other items close it first.
     */
    @Override
    public void onClick(View view) {
        if (view == itemHome) {
            resideMenu.closeMenu();
        } else if (view == itemSettings) {
            Intent gotoSettings = new Intent(mContext, SettingsActivity.class);
            startActivity(gotoSettings);
        } else if (view == itemShareApp) {
            resideMenu.closeMenu();
            CommonUtil.shareApp(mContext);
        } else if (view == itemRateUs) {
            resideMenu.closeMenu();
            String pkgName = mContext.getPackageName();
            // Opens this app's own store page through a market: URI built from the running package
            // name.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkgName));
            startActivity(intent);
        } else if (view == itemLogs) {
            Intent intent = new Intent(mContext, LogActivity.class);
            startActivity(intent);
        } else if (view == itemAdFree) {
            resideMenu.closeMenu();
            doPurchase(AppConstants.IAP_AD_FREE);
        }
    }

    /**
     * Re-arms chkFlag so that coming back to this screen reruns init, which resets the tiles and
     * reloads the counters.
     */
    @Override
    protected void onStop() {
        super.onStop();
        chkFlag = true;
        if (resideMenu.isOpened()) {
            resideMenu.closeMenu();
        }
    }

    @OnClick({R.id.fab_search, R.id.layout_fullscan, R.id.icon_internal, R.id.icon_sdcard, R.id.layout_image, R.id.layout_audio, R.id.layout_video, R.id.layout_doc, R.id.layout_other, R.id.layout_scan})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fab_search:
            case R.id.layout_scan:
                // Clearing chkFlag marks any permission request that follows as coming from the
                // scan button, so onRequestPermissionsResult starts the scan instead of running
                // setup.
                chkFlag = false;
                if (CommonUtil.isReadWritePermissionEnabled(mContext)) {
                    // With nothing selected the tap does nothing; the scan layout is also disabled
                    // in that state.
                    if (fullScan || imageScan || audioScan || videoScan || docScan || otherScan)
                        startScan();
                } else {
                    showSnackBarPermissionMessage(R.string.permission_write_external_storage);
                }
                break;

            case R.id.icon_internal:
                ANALYSE_TYPE = INTERNAL;
                StorageAnalyser();
                break;

            case R.id.icon_sdcard:
                ANALYSE_TYPE = SDCARD;
                StorageAnalyser();
                break;

            case R.id.layout_fullscan:
                setfullScanUI();
                break;

            // Each category tile toggles its own flag, check mark and background independently of
            // the others.
            case R.id.layout_image:
                if (imageScan) {
                    imageScan = false;
                    imgSelection.setVisibility(View.GONE);
                    layoutImage.setBackgroundResource(R.drawable.bg_box);
                } else {
                    imageScan = true;
                    imgSelection.setVisibility(View.VISIBLE);
                    layoutImage.setBackgroundResource(R.drawable.bg_box_selected);
                }
                break;
            case R.id.layout_audio:
                if (audioScan) {
                    audioScan = false;
                    audioSelection.setVisibility(View.GONE);
                    layoutAudio.setBackgroundResource(R.drawable.bg_box);
                } else {
                    audioScan = true;
                    audioSelection.setVisibility(View.VISIBLE);
                    layoutAudio.setBackgroundResource(R.drawable.bg_box_selected);
                }
                break;
            case R.id.layout_video:
                if (videoScan) {
                    videoScan = false;
                    videoSelection.setVisibility(View.GONE);
                    layoutVideo.setBackgroundResource(R.drawable.bg_box);
                } else {
                    videoScan = true;
                    videoSelection.setVisibility(View.VISIBLE);
                    layoutVideo.setBackgroundResource(R.drawable.bg_box_selected);
                }
                break;
            case R.id.layout_doc:
                if (docScan) {
                    docScan = false;
                    docSelection.setVisibility(View.GONE);
                    layoutDoc.setBackgroundResource(R.drawable.bg_box);
                } else {
                    docScan = true;
                    docSelection.setVisibility(View.VISIBLE);
                    layoutDoc.setBackgroundResource(R.drawable.bg_box_selected);
                }
                break;
            case R.id.layout_other:
                if (otherScan) {
                    otherScan = false;
                    otherSelection.setVisibility(View.GONE);
                    layoutOther.setBackgroundResource(R.drawable.bg_box);
                } else {
                    otherScan = true;
                    otherSelection.setVisibility(View.VISIBLE);
                    layoutOther.setBackgroundResource(R.drawable.bg_box_selected);
                }
                break;
        }

        // Choosing all five categories turns into full scan. For example, with image, audio, video
        // and document already on, tapping Other sets otherScan. setfullScanUI then finds fullScan
        // false, turns it on and clears all five flags.
        if (imageScan && audioScan && videoScan && docScan && otherScan) {
            setfullScanUI();
        }

        enableDisableScanLayout();
    }

    /**
     * Only layoutScan is enabled or disabled here. fabSearch is not touched; resetUI hides it.
     */
    public void enableDisableScanLayout() {
        if (fullScan || imageScan || audioScan || videoScan || docScan || otherScan) {
            txtStartscan.setAlpha(1f);
            iconSearch.setAlpha(1f);
            layoutScan.setEnabled(true);
        } else {
            txtStartscan.setAlpha(0.5f);
            iconSearch.setAlpha(0.5f);
            layoutScan.setEnabled(false);
        }
    }

    /**
     * The boolean array order (full, image, audio, video, document, other) is what
     * FilterResultActivity receives under "FilterValue".
     */
    private void startScan() {
        Intent filterActivity = new Intent(mContext, FilterResultActivity.class);
        boolean[] filterValues = new boolean[]{fullScan, imageScan, audioScan, videoScan, docScan, otherScan};
        filterActivity.putExtra("CallType", CommonUtil.CallType.IMPLICIT.getCallType());
        filterActivity.putExtra("FilterValue", filterValues);
        startActivity(filterActivity);
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
    }

    /**
     * Toggles full-scan mode. Turning it on clears the five category flags and hides the first
     * row, document and other tiles. Turning it off calls resetUI to show every tile again in its
     * unselected look.
     */
    private void setfullScanUI() {
        if (fullScan) {
            layoutFullScan.setBackgroundResource(R.drawable.bg_box);
            fullScan = false;
            resetUI();
        } else {
            fullScan = true;
            otherScan = docScan = videoScan = audioScan = imageScan = false;
            layoutFirstRow.setVisibility(View.GONE);
            layoutDoc.setVisibility(View.GONE);
            layoutOther.setVisibility(View.GONE);
            allSelection.setVisibility(View.VISIBLE);
            layoutFullScan.setBackgroundResource(R.drawable.bg_box_selected);
        }
    }

    /**
     * Restores every tile to visible and unselected and reapplies the font. It leaves the scan
     * flags alone, so callers clear them first, as init and setfullScanUI do.
     */
    void resetUI() {
        fabSearch.setVisibility(View.GONE);
        layoutFirstRow.setVisibility(View.VISIBLE);
        layoutSecondRow.setVisibility(View.VISIBLE);
        layoutFullScan.setVisibility(View.VISIBLE);
        layoutImage.setVisibility(View.VISIBLE);
        layoutAudio.setVisibility(View.VISIBLE);
        layoutVideo.setVisibility(View.VISIBLE);
        layoutDoc.setVisibility(View.VISIBLE);
        layoutOther.setVisibility(View.VISIBLE);

        layoutFullScan.setBackgroundResource(R.drawable.bg_box);
        layoutImage.setBackgroundResource(R.drawable.bg_box);
        layoutAudio.setBackgroundResource(R.drawable.bg_box);
        layoutVideo.setBackgroundResource(R.drawable.bg_box);
        layoutDoc.setBackgroundResource(R.drawable.bg_box);
        layoutOther.setBackgroundResource(R.drawable.bg_box);

        allSelection.setVisibility(View.GONE);
        imgSelection.setVisibility(View.GONE);
        audioSelection.setVisibility(View.GONE);
        videoSelection.setVisibility(View.GONE);
        docSelection.setVisibility(View.GONE);
        otherSelection.setVisibility(View.GONE);

        txtFullScan.setTypeface(CommonUtil.getRobotoBlack(mContext));
        txtImage.setTypeface(CommonUtil.getRobotoBlack(mContext));
        txtAudio.setTypeface(CommonUtil.getRobotoBlack(mContext));
        txtVideo.setTypeface(CommonUtil.getRobotoBlack(mContext));
        txtDoc.setTypeface(CommonUtil.getRobotoBlack(mContext));
        txtOther.setTypeface(CommonUtil.getRobotoBlack(mContext));

        txtStartscan.setTypeface(CommonUtil.getRobotoBlack(mContext));
        txtTitle.setTypeface(CommonUtil.getRobotoBlack(mContext));
        txtChartInfo.setTypeface(CommonUtil.getRobotoBlack(mContext));

        txtInternal.setTypeface(CommonUtil.getRobotoBlack(mContext));
        txtSdcard.setTypeface(CommonUtil.getRobotoBlack(mContext));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only results for the storage permission request are handled here.
        if (requestCode == CommonUtil.REQUEST_CODE_READ_WRITE_PERMISSION_STORAGE) {
            // chkFlag still true means process() has not run yet because permission was missing at
            // resume, so a result now sets up the chart. Otherwise the request came from the scan
            // button, which cleared chkFlag, and once granted the scan starts if anything is
            // selected. A dismissed prompt gives no results and grants nothing.
            if (chkFlag) {
                process();
            } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (fullScan || imageScan || audioScan || videoScan || docScan || otherScan) {
                    startScan();
                } else {
                    CommonUtil.ShowLongToast(mContext, "Please Select Your Option");
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (resideMenuFlag) {
            resideMenuFlag = false;
            resideMenu.closeMenu();
        } else {
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                return;
            }
            this.doubleBackToExitPressedOnce = true;
            Snackbar.make(findViewById(android.R.id.content), R.string.press_again_to_close, Snackbar.LENGTH_SHORT).show();

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    @Override
    public void getAnalyseResultListener(long[] givenArray) {
        chartlayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        pieChart.setVisibility(View.VISIBLE);
        circleOutline.setVisibility(View.VISIBLE);
        setSizeUI(givenArray);
        pieChart.setUsePercentValues(true);
        pieChart.getLegend().setEnabled(false);
        List<PieEntry> yvalues = new ArrayList<PieEntry>();
        File file = null;
        switch (ANALYSE_TYPE) {
            case INTERNAL:
                indicatorInternal.setVisibility(View.VISIBLE);
                file = new File(internalStorage);
                // Setting the flag false makes the next StorageAnalyser call for this volume
                // replay these values instead of analysing again.
                preferencesManager.setBooleanValue(PreferencesManager.PREF_INTENAL, false);
                // Written as five comma-joined numbers, such as "100,200,0,50,7", which is the
                // format StorageAnalyser splits.
                String val = String.valueOf(givenArray[0]) + "," + String.valueOf(givenArray[1]) + "," + String.valueOf(givenArray[2]) + "," + String.valueOf(givenArray[3]) + "," + String.valueOf(givenArray[4]);
                preferencesManager.setValue(PreferencesManager.PREF_INTENAL_VALUE, val);
                break;
            case OTG:
                file = new File(otgPath);
                break;
            case SDCARD:
                indicatorSdcard.setVisibility(View.VISIBLE);
                file = new File(sdCardPath);
                preferencesManager.setBooleanValue(PreferencesManager.PREF_SDCARD, false);
                String val1 = String.valueOf(givenArray[0]) + "," + String.valueOf(givenArray[1]) + "," + String.valueOf(givenArray[2]) + "," + String.valueOf(givenArray[3]) + "," + String.valueOf(givenArray[4]);
                preferencesManager.setValue(PreferencesManager.PREF_SDCARD_VALUE, val1);
                break;
        }
        // Despite the variable name, this is the volume's total size, and it is the base for every
        // percentage below.
        long availableSpace = file.getTotalSpace();
        long freeSpace = file.getFreeSpace();

        // Each entry is the category's percentage of the total plus 16 (see calculatePercentage).
        // With setUsePercentValues the chart shows each entry's share of the sum of all six, so
        // even a zero-byte category gets a visible slice.
        yvalues.add(new PieEntry(calculatePercentage(availableSpace, givenArray[0])));
        yvalues.add(new PieEntry(calculatePercentage(availableSpace, givenArray[1])));
        yvalues.add(new PieEntry(calculatePercentage(availableSpace, givenArray[2])));
        yvalues.add(new PieEntry(calculatePercentage(availableSpace, givenArray[3])));
        yvalues.add(new PieEntry(calculatePercentage(availableSpace, givenArray[4])));
        yvalues.add(new PieEntry(calculatePercentage(availableSpace, freeSpace)));

        PieDataSet dataSet = new PieDataSet(yvalues, "");
        dataSet.setSliceSpace(2f);
        dataSet.setSelectionShift(5f);
        // Colours are given in the same order as the entries, so image, audio, video, document,
        // other and free each keep a fixed colour that matches slice positions 0 to 5.
        ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(ContextCompat.getColor(mContext, R.color.colorBackgroundImageSelected)); //image
        colors.add(ContextCompat.getColor(mContext, R.color.colorBackgroundAudioSelected)); //audio
        colors.add(ContextCompat.getColor(mContext, R.color.colorBackgroundVideoSelected)); //video
        colors.add(ContextCompat.getColor(mContext, R.color.colorBackgroundDocSelected)); //doc
        colors.add(ContextCompat.getColor(mContext, R.color.colorBackgroundOtherSelected)); //other
        colors.add(ContextCompat.getColor(mContext, R.color.colorGrayMedium)); //free

        dataSet.setColors(colors);
        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());
        // Smaller value and centre text sizes are used when CrossPromotion reports a phone, and
        // larger ones otherwise.
        if (CrossPromotion.IS_SMART_PHONE) {
            data.setValueTextSize(10f);
        } else {
            data.setValueTextSize(12f);
        }
        data.setValueTextColor(Color.WHITE);
        pieChart.setData(data);
        pieChart.setDrawSliceText(false);
        pieChart.setCenterTextTypeface(CommonUtil.getRobotoBlack(mContext));
        pieChart.setDrawEntryLabels(false);
        if (CrossPromotion.IS_SMART_PHONE) {
            pieChart.setCenterTextSize(12f);
        } else {
            pieChart.setCenterTextSize(16f);
        }


        Description desc = new Description();
        desc.setText("");
        pieChart.setDescription(desc);
        // A transparent circle drawn just outside the hole (50 against 45) gives a white ring
        // between the slices and the centre.
        pieChart.setDrawHoleEnabled(true);
        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleRadius(50f);
        pieChart.setTransparentCircleAlpha(255);
        pieChart.setHoleRadius(45f);
        String centerText = getString(R.string.txt_total) + "\n" + CommonUtil.bytes2String(availableSpace) + "\n" + CommonUtil.bytes2String(freeSpace);

        //Set Total info
        SpannableStringBuilder cenText = new SpannableStringBuilder();

        // The "total" label is drawn grey, half size and bold, above the size figure.
        SpannableString s1 = new SpannableString(getString(R.string.txt_total) + "\n");
        s1.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorGrayMedium)), 0, s1.length(), 0);
        s1.setSpan(new RelativeSizeSpan(0.5f), 0, s1.length(), 0);
        s1.setSpan(new StyleSpan(Typeface.BOLD), 0, s1.length(), 0);

        cenText.append(s1);

        String splitStringTotal = CommonUtil.bytes2String(availableSpace);
        // The last two characters of the formatted size are treated as the unit and drawn at half
        // size; the rest is drawn as the number.
        String unitVal = splitStringTotal.substring((splitStringTotal.length() - 2), splitStringTotal.length());
        String splitTotalVal = splitStringTotal.substring(0, (splitStringTotal.length() - 2));

        SpannableString s2Val = new SpannableString(splitTotalVal);
        s2Val.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorBlack)), 0, s2Val.length(), 0);
        s2Val.setSpan(new StyleSpan(Typeface.BOLD), 0, s2Val.length(), 0);
        cenText.append(s2Val);

        SpannableString s2Unit = new SpannableString(unitVal);
        s2Unit.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorBlack)), 0, s2Unit.length(), 0);
        s2Unit.setSpan(new RelativeSizeSpan(0.5f), 0, s2Unit.length(), 0);
        s2Unit.setSpan(new StyleSpan(Typeface.BOLD), 0, s2Unit.length(), 0);

        cenText.append(s2Unit);
        centerTextTotal.setTypeface(CommonUtil.getRobotoBlack(mContext));
        centerTextTotal.setText(cenText, TextView.BufferType.SPANNABLE);


        //Set Free info
        String splitStringFree = CommonUtil.bytes2String(freeSpace);
        // The free size is split into number and unit the same way, with the unit at half size and
        // followed by a grey "free" label.
        String unitValFree = splitStringFree.substring((splitStringFree.length() - 2), splitStringFree.length());
        String splitValFree = splitStringFree.substring(0, (splitStringFree.length() - 2));
        SpannableStringBuilder cenText1 = new SpannableStringBuilder();
        SpannableString s3Val = new SpannableString(splitValFree);
        s3Val.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorBlack)), 0, s3Val.length(), 0);
        s3Val.setSpan(new StyleSpan(Typeface.BOLD), 0, s3Val.length(), 0);
        cenText1.append(s3Val);

        SpannableString s3Unit = new SpannableString(unitValFree + "\n");
        s3Unit.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorBlack)), 0, s3Unit.length(), 0);
        s3Unit.setSpan(new RelativeSizeSpan(0.5f), 0, s3Unit.length(), 0);
        s3Unit.setSpan(new StyleSpan(Typeface.BOLD), 0, s3Unit.length(), 0);
        cenText1.append(s3Unit);

        SpannableString s1Free = new SpannableString((getString(R.string.txt_free)));
        s1Free.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorGrayMedium)), 0, s1Free.length(), 0);
        s1Free.setSpan(new RelativeSizeSpan(0.5f), 0, s1Free.length(), 0);
        s1Free.setSpan(new StyleSpan(Typeface.BOLD), 0, s1Free.length(), 0);

        cenText1.append(s1Free);
        centerTextFree.setTypeface(CommonUtil.getRobotoBlack(mContext));
        centerTextFree.setText(cenText1, TextView.BufferType.SPANNABLE);


        // The chart's own centre text is left empty because the totals are shown in
        // centerTextTotal and centerTextFree.
        pieChart.setCenterText("");

        pieChart.setHoleColor(Color.TRANSPARENT);
        // A zero-length animation, so the new data appears at once.
        pieChart.animateXY(0, 0);
    }

    /**
     * Writes each category tile as a bold black name over its formatted size, shown grey at 0.8
     * size. sizesVal indices 0 to 4 map to image, audio, video, document and other. The full-scan
     * tile gets fixed text.
     */
    private void setSizeUI(long[] sizesVal) {
        SpannableStringBuilder imgText = new SpannableStringBuilder();
        SpannableString st1 = new SpannableString(getString(R.string.txt_image) + "\n");
        st1.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorBlack)), 0, st1.length(), 0);
        st1.setSpan(new StyleSpan(Typeface.BOLD), 0, st1.length(), 0);
        imgText.append(st1);

        SpannableString st2 = new SpannableString(CommonUtil.bytes2String(sizesVal[0]));
        st2.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorGrayMedium)), 0, st2.length(), 0);
        st2.setSpan(new RelativeSizeSpan(0.8f), 0, st2.length(), 0);
        st2.setSpan(new StyleSpan(Typeface.BOLD), 0, st2.length(), 0);
        imgText.append(st2);
        txtImage.setText(imgText, TextView.BufferType.SPANNABLE);

        SpannableStringBuilder audText = new SpannableStringBuilder();
        SpannableString sa1 = new SpannableString(getString(R.string.txt_audio) + "\n");
        sa1.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorBlack)), 0, sa1.length(), 0);
        sa1.setSpan(new StyleSpan(Typeface.BOLD), 0, sa1.length(), 0);
        audText.append(sa1);

        SpannableString sa2 = new SpannableString(CommonUtil.bytes2String(sizesVal[1]));
        sa2.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorGrayMedium)), 0, sa2.length(), 0);
        sa2.setSpan(new RelativeSizeSpan(0.8f), 0, sa2.length(), 0);
        sa2.setSpan(new StyleSpan(Typeface.BOLD), 0, sa2.length(), 0);
        audText.append(sa2);
        txtAudio.setText(audText, TextView.BufferType.SPANNABLE);

        SpannableStringBuilder videoText = new SpannableStringBuilder();
        SpannableString sv1 = new SpannableString(getString(R.string.txt_video) + "\n");
        sv1.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorBlack)), 0, sv1.length(), 0);
        sv1.setSpan(new StyleSpan(Typeface.BOLD), 0, sv1.length(), 0);
        videoText.append(sv1);

        SpannableString sv2 = new SpannableString(CommonUtil.bytes2String(sizesVal[2]));
        sv2.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorGrayMedium)), 0, sv2.length(), 0);
        sv2.setSpan(new RelativeSizeSpan(0.8f), 0, sv2.length(), 0);
        sv2.setSpan(new StyleSpan(Typeface.BOLD), 0, sv2.length(), 0);
        videoText.append(sv2);
        txtVideo.setText(videoText, TextView.BufferType.SPANNABLE);

        SpannableStringBuilder docText = new SpannableStringBuilder();
        SpannableString sd1 = new SpannableString(getString(R.string.txt_document) + "\n");
        sd1.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorBlack)), 0, sd1.length(), 0);
        sd1.setSpan(new StyleSpan(Typeface.BOLD), 0, sd1.length(), 0);
        docText.append(sd1);
        SpannableString sd2 = new SpannableString(CommonUtil.bytes2String(sizesVal[3]));
        sd2.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorGrayMedium)), 0, sd2.length(), 0);
        sd2.setSpan(new RelativeSizeSpan(0.8f), 0, sd2.length(), 0);
        sd2.setSpan(new StyleSpan(Typeface.BOLD), 0, sd2.length(), 0);
        docText.append(sd2);
        txtDoc.setText(docText, TextView.BufferType.SPANNABLE);

        SpannableStringBuilder otherText = new SpannableStringBuilder();
        SpannableString so1 = new SpannableString(getString(R.string.txt_other) + "\n");
        so1.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorBlack)), 0, so1.length(), 0);
        so1.setSpan(new StyleSpan(Typeface.BOLD), 0, so1.length(), 0);
        otherText.append(so1);
        SpannableString so2 = new SpannableString(CommonUtil.bytes2String(sizesVal[4]));
        so2.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorGrayMedium)), 0, so2.length(), 0);
        so2.setSpan(new RelativeSizeSpan(0.8f), 0, so2.length(), 0);
        so2.setSpan(new StyleSpan(Typeface.BOLD), 0, so2.length(), 0);
        otherText.append(so2);
        txtOther.setText(otherText, TextView.BufferType.SPANNABLE);

        SpannableStringBuilder allText = new SpannableStringBuilder();
        SpannableString sl1 = new SpannableString(getString(R.string.txt_all) + "\n");
        sl1.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorBlack)), 0, sl1.length(), 0);
        sl1.setSpan(new StyleSpan(Typeface.BOLD), 0, sl1.length(), 0);
        allText.append(sl1);
        SpannableString sl2 = new SpannableString(getString(R.string.txt_scan_all));
        sl2.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorGrayMedium)), 0, sl2.length(), 0);
        sl2.setSpan(new RelativeSizeSpan(0.8f), 0, sl2.length(), 0);
        sl2.setSpan(new StyleSpan(Typeface.BOLD), 0, sl2.length(), 0);
        allText.append(sl2);
        txtFullScan.setText(allText, TextView.BufferType.SPANNABLE);
    }

    /**
     * Returns filesize as a percentage of availablesize plus 16, rounded to two decimals. For
     * example, 250 of 1000 gives 25 + 16 = 41.00. If availablesize is zero the quotient is
     * infinite or NaN, the formatted text is not numeric, Float.valueOf throws, and 0 is returned.
     */
    public float calculatePercentage(long availablesize, long filesize) {
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
        otherSymbols.setDecimalSeparator('.');
        // The '.' separator is forced so that the formatted text always parses with Float.valueOf,
        // even in locales that use a comma.
        DecimalFormat twoDForm = new DecimalFormat("#.00", otherSymbols);
        float result = 0f;

        double percentage = (((float) filesize) / availablesize * 100.0f) + 16f;
        try {
            result = Float.valueOf(twoDForm.format(percentage));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * On "IAP_EVENT", reruns setUpMenu. After the first build this only has an effect once the app
     * is ad free, when it hides the ad-free button and menu entry.
     */
    private BroadcastReceiver iapReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setUpMenu();
        }
    };

    // Restarts the app through the splash screen after a purchase
    private BroadcastReceiver iapPurchasedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent mStartActivity = new Intent(context, SplashActivity.class);
            int mPendingIntentId = 123456;
            // FLAG_CANCEL_CURRENT replaces any earlier pending launch that used the same request
            // code.
            PendingIntent mPendingIntent = PendingIntent.getActivity(context, mPendingIntentId, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // The splash launch is scheduled 100 ms ahead, and then System.exit ends the process,
            // so the app comes back up through SplashActivity in a new process.
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
            System.exit(0);
        }
    };
}
