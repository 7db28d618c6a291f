/* Stand-in for the unavailable com.soltador.ads library: no ad network is contacted. A banner is a
 * plain "Ad" TextView put into the given container and an interstitial is a plain AlertDialog.
 * Nothing is shown until init has been called; onDestroy removes what was shown and forgets init. */
package com.soltador.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltador.ads.admob.AdMobKey;

import java.util.ArrayList;
import java.util.List;

public class AdManager {
    private static final String TAG = "AdManager";
    /** Tag set on the banner views this class adds, so a container gets at most one. */
    private static final String BANNER_TAG = "AdManager.banner";

    private static boolean initialized;
    private static String platform;
    private static final List<TextView> banners = new ArrayList<TextView>();
    private static AlertDialog interstitial;

    /** @param listener unused by this stand-in; the app passes null */
    public static void init(Context context, String platformId, AdsKey adsKey, AdMobKey adMobKey,
                            boolean testMode, Object listener) {
        initialized = true;
        platform = platformId;
        Log.i(TAG, "init for platform " + platformId + " (stand-in: no ad network)");
    }

    public static void prefetchInterstitialAds(Context context) {
        Log.i(TAG, "prefetchInterstitialAds: nothing to fetch in the stand-in");
    }

    /** Puts one "Ad" TextView into {@code container} (once per container). */
    public static void showBannerAd(Activity activity, ViewGroup container) {
        if (!initialized || activity == null || container == null) {
            return;
        }
        if (container.findViewWithTag(BANNER_TAG) != null) {
            return;
        }
        TextView banner = new TextView(activity);
        banner.setTag(BANNER_TAG);
        banner.setText("Ad");
        banner.setGravity(Gravity.CENTER);
        banner.setTextColor(Color.DKGRAY);
        banner.setBackgroundColor(Color.LTGRAY);
        container.addView(banner, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        banners.add(banner);
    }

    /** Shows a plain "Interstitial ad" dialog. */
    public static void showInterstitialAdOnReady(Activity activity) {
        if (!initialized || activity == null || activity.isFinishing()) {
            return;
        }
        interstitial = new AlertDialog.Builder(activity)
                .setTitle("Interstitial ad")
                .setMessage("Advertisement (" + platform + ")")
                .setPositiveButton("Close", null)
                .create();
        interstitial.show();
    }

    /** Removes the banners, dismisses the interstitial and forgets init. */
    public static void onDestroy() {
        for (TextView banner : banners) {
            if (banner.getParent() instanceof ViewGroup) {
                ((ViewGroup) banner.getParent()).removeView(banner);
            }
        }
        banners.clear();
        if (interstitial != null) {
            try {
                if (interstitial.isShowing()) {
                    interstitial.dismiss();
                }
            } catch (RuntimeException e) {
                Log.w(TAG, "interstitial already gone: " + e);
            }
            interstitial = null;
        }
        initialized = false;
    }
}
