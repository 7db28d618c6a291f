/*
 * Covers the ad-free in-app purchase flow, the launch counters that bring full-screen ads, and how
 * the screens react to the purchase check. IAPManager's setBoughtForTest decides whether a
 * purchase succeeds and which order id it carries; AppConstants.isAdFree is the shared flag the
 * screens read before showing any ad. Dialog texts are read from the latest shown dialog, and
 * analytics events are found as log messages under the "Answers" tag. Ends of the process are
 * caught either by a SecurityManager that turns System.exit into an exception or by ShadowProcess
 * recording a kill.
 */
package com.soltador.dupx;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltador.dupx.activity.DashboardActivity;
import com.soltador.dupx.activity.FilterResultActivity;
import com.soltador.dupx.activity.SplashActivity;
import com.soltador.dupx.app.AppConstants;
import com.soltador.dupx.dialogs.PiracyDialog;
import com.soltador.dupx.resideMenu.ResideMenuItem;
import com.soltador.dupx.util.CommonUtil;
import com.soltador.dupx.util.PreferencesManager;
import com.soltador.dupx.validator.PurchaseValidator;
import com.soltador.dupx.validator.PurchaseValidatorUtil;
import com.soltador.iap.IAPManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Ad-free purchase, ads and the purchase check. */
public class PurchaseTest extends AppTestBase {

    private static final String AD_FREE_SKU = AppConstants.IAP_AD_FREE.getSku();

    /** The visible views of the activity whose text holds the given text (side menu included). */
    static List<View> visibleWithText(DashboardActivity activity, String text) {
        ArrayList<View> views = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        return views;
    }

    static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    static boolean answersLogged(String event) {
        // Events are matched as substrings of the messages logged under the "Answers" tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Answers")) {
            if (item.msg.contains(event)) {
                return true;
            }
        }
        return false;
    }

    static void idleForAdDelay() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppConstants.AD_SHOW_DELAY_SECONDS));
    }

    /** Menu entry and button ask for the ad-free item; unpaid it fails, bought it removes the ads and OK restarts. */
    @Test
    public void adFreePurchaseFailsUnpaidThenRemovesAdsAndRestartsThroughSplash() throws Exception {
        grantStorage();
        DashboardActivity dashboard = launch().get();
        dashboard.findViewById(R.id.btnMenu).performClick();
        // The text view itself is not clickable as a menu entry; its ResideMenuItem parent is the
        // view that handles the click.
        for (View view : visibleWithText(dashboard, dashboard.getString(R.string.txt_ad_free))) {
            if (view.getParent() instanceof ResideMenuItem) {
                ((View) view.getParent()).performClick();
            }
        }
        idle();
        // Nothing is bought yet, so the request for this SKU fails and the ad container stays
        // visible.
        assertEquals(AD_FREE_SKU, IAPManager.getInstance().getRequestedSKU());
        assertEquals(dashboard.getString(R.string.iap_failure_message), dialogMessage());
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.ad_container).getVisibility());

        // An order id starting with "GPA." passes the check: no mismatch is logged and no
        // PiracyDialog fragment is added.
        IAPManager.getInstance().setBoughtForTest(AD_FREE_SKU, "GPA.1234-5678-9012-34567");
        dashboard.findViewById(R.id.btnAdFree).performClick();
        idle();
        assertEquals(dashboard.getString(R.string.iap_ad_success), dialogMessage());
        assertTrue(AppConstants.isAdFree);
        assertEquals(View.GONE, dashboard.findViewById(R.id.ad_container).getVisibility());
        assertFalse(answersLogged(PurchaseValidator.GPA_MISMATCH.name()));
        assertNull(dashboard.getSupportFragmentManager().findFragmentByTag("PiracyDialog"));

        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Allows every permission except exit, which becomes an exception, so the test JVM
        // survives the app's exit; it is removed in finally so later tests run without it.
        SecurityManager noExit = new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        };
        System.setSecurityManager(noExit);
        try {
            idle();
            fail("the app should have ended its process");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        // The restart alarm must carry an activity PendingIntent that targets SplashActivity.
        ShadowAlarmManager.ScheduledAlarm restart = shadowOf((AlarmManager) dashboard.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertTrue(shadowOf(restart.operation).isActivityIntent());
        assertEquals(SplashActivity.class.getName(), shadowOf(restart.operation).getSavedIntent().getComponent().getClassName());
    }

    /** The start-up restore of a bought item hides ads, button and menu entry; no ad is shown anywhere. */
    @Test
    public void boughtItemIsRestoredAtStartAndNoAdIsShown() throws Exception {
        // Both counters sit one below their thresholds, so this launch would reach both ad counts;
        // no dialog appearing shows that the restored purchase suppresses them.
        IAPManager.getInstance().setBoughtForTest(AD_FREE_SKU, "GPA.1234-5678-9012-34567");
        PreferencesManager preferences = CommonUtil.getPerferencesInstance(RuntimeEnvironment.getApplication());
        preferences.setIntValue(PreferencesManager.PROPERTY_APP_COUNT, AppConstants.FULL_SCREEN_AD_COUNT - 1);
        preferences.setIntValue(PreferencesManager.PROPERTY_PROMOTION_APP_COUNT, AppConstants.PROMOTION_SCREEN_AD_COUNT - 1);
        grantStorage();
        DashboardActivity dashboard = launch().get();
        idleForAdDelay();
        assertTrue(AppConstants.isAdFree);
        assertEquals(View.GONE, dashboard.findViewById(R.id.ad_container).getVisibility());
        dashboard.findViewById(R.id.btnMenu).performClick();
        // Settings is still in the menu while the ad-free entry is gone, so the menu was searched
        // and only that entry is hidden.
        assertEquals(1, visibleWithText(dashboard, dashboard.getString(R.string.txt_settings)).size());
        assertTrue(visibleWithText(dashboard, dashboard.getString(R.string.txt_ad_free)).isEmpty());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        // Picking the image category and scanning opens the result screen, whose ad container must
        // stay hidden and empty.
        dashboard.findViewById(R.id.layout_image).performClick();
        idle();
        dashboard.findViewById(R.id.layout_scan).performClick();
        FilterResultActivity result = followTo(dashboard, FilterResultActivity.class).get();
        ViewGroup adContainer = result.findViewById(R.id.ad_container);
        assertEquals(View.GONE, adContainer.getVisibility());
        assertEquals(0, adContainer.getChildCount());
    }

    /** The splash's launch counters bring the interstitial and the promotion once each; results get a banner. */
    @Test
    public void launchCountsBringInterstitialAndPromotionAndResultScreenShowsBanner() throws Exception {
        grantStorage();
        DashboardActivity dashboard = null;
        // Shown dialogs pile up across launches in one test, so the counts are cumulative; integer
        // division gives the expected totals, e.g. with a threshold of 3, launches 1 and 2 expect
        // 0 and launch 3 expects 1.
        for (int launchNo = 1; launchNo <= AppConstants.PROMOTION_SCREEN_AD_COUNT; launchNo++) {
            dashboard = launch().get();
            idleForAdDelay();
            int interstitials = 0, promotions = 0;
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                CharSequence title = shadowOf((AlertDialog) dialog).getTitle();
                interstitials += "Interstitial ad".equals(title) ? 1 : 0;
                promotions += "More apps".equals(title) ? 1 : 0;
            }
            assertEquals(launchNo / AppConstants.FULL_SCREEN_AD_COUNT, interstitials);
            assertEquals(launchNo / AppConstants.PROMOTION_SCREEN_AD_COUNT, promotions);
        }
        dashboard.findViewById(R.id.layout_image).performClick();
        idle();
        dashboard.findViewById(R.id.layout_scan).performClick();
        FilterResultActivity result = followTo(dashboard, FilterResultActivity.class).get();
        ViewGroup adContainer = result.findViewById(R.id.ad_container);
        // Without the purchase, the result screen adds a banner whose first child reads "Ad".
        assertEquals("Ad", ((TextView) adContainer.getChildAt(0)).getText().toString());
    }

    /** An order id without "GPA." is logged and shows the piracy dialog, whose button ends the process. */
    @Test
    public void purchaseWithOrderIdOutsideGooglePlayShowsPiracyDialogThatEndsProcess() throws Exception {
        grantStorage();
        final DashboardActivity dashboard = launch().get();
        // This order id lacks the "GPA." prefix, so the check logs GPA_MISMATCH and adds the
        // PiracyDialog fragment later, which is why the test waits for it.
        IAPManager.getInstance().setBoughtForTest(AD_FREE_SKU, "12999763169054705758.1371079406387615");
        dashboard.findViewById(R.id.btnAdFree).performClick();
        waitUntil(() -> dashboard.getSupportFragmentManager().findFragmentByTag("PiracyDialog") != null);
        assertTrue(answersLogged(PurchaseValidator.GPA_MISMATCH.name()));
        Dialog piracy = ((PiracyDialog) dashboard.getSupportFragmentManager().findFragmentByTag("PiracyDialog")).getDialog();
        assertEquals(dashboard.getString(R.string.pirated_title, PurchaseValidator.GPA_MISMATCH.getErrorCode()),
                ((TextView) piracy.findViewById(R.id.pirated_title)).getText().toString());
        // The uid line is built with an empty string.
        assertEquals(dashboard.getString(R.string.pirated_your_id, ""), ((TextView) piracy.findViewById(R.id.pirated_uid)).getText().toString());
        piracy.findViewById(R.id.piracy_ok).performClick();
        // The dialog's OK button kills the app's own process, which ShadowProcess records.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** With no saved blacklist and no download, the shipped asset's packages are looked for. */
    @Test
    public void blacklistFromShippedAssetFlagsInstalledPatcher() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A replaced signature and an installed package with this name are found through the asset
        // list when no list is saved or downloaded.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{new Signature("0102")};
        PackageInfo patcher = new PackageInfo();
        patcher.packageName = "com.forpda.lp";
        shadowOf(app.getPackageManager()).installPackage(patcher);
        final List<String> events = new ArrayList<>();
        PurchaseValidatorUtil validator = PurchaseValidatorUtil.getInstance(app);
        validator.setPurchaseValidatorListener(new PurchaseValidatorUtil.PurchaseValidatorListener() {
            @Override
            public void logCustomEvent(String eventName) {
                events.add(eventName);
            }

            @Override
            public void print(String logString) {
            }

            @Override
            public void onGetUidResponse() {
            }
        });
        validator.doSignatureCheck(app);
        assertTrue(events.contains(PurchaseValidator.LP_FOUND.name()));
        // The error code joins the certificate failure's code and then the package-found code, in
        // that order.
        assertEquals(PurchaseValidator.CERT_FAILED.getErrorCode() + PurchaseValidator.LP_FOUND.getErrorCode(), validator.getErrorCode());
    }
}
