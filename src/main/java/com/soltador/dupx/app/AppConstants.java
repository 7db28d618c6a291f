/*
 * Static settings shared across the app: the store platform, the timing and counts for showing
 * ads, and the catalogue of in-app items, with one mutable flag for the ad-free state.
 */
package com.soltador.dupx.app;

import com.soltador.common.Platform;
import com.soltador.iap.enums.ProductType;
import com.soltador.iap.sku.IAPItem;

import java.util.ArrayList;
import java.util.List;

/**
 * App-wide settings for the store, the ads and the in-app items.
 */
public class AppConstants {

    /**
     * Set once the ad-free item is found purchased; ads are skipped while it is true.
     */
    public static boolean isAdFree = false;
    /**
     * The platform tells the shared libraries which store to work with.
     */
    public static final Platform PLATFORM = Platform.GOOGLE_PLAY;
    /**
     * Delay in milliseconds before a full-screen ad or the cross promotion is shown.
     */
    public static final int AD_SHOW_DELAY_SECONDS = 1000;
    /**
     * Launch counts at which the interstitial and the cross promotion are shown.
     */
    public static final int FULL_SCREEN_AD_COUNT = 3;
    public static final int PROMOTION_SCREEN_AD_COUNT = 5;
    /**
     * Group name for this app's in-app items.
     */
    public static final String GROUP_ID = "com.soltador.dupx.iap";
    /**
     * A non-consumable item stays owned once bought, so it can be restored rather than bought
     * again.
     */
    public static final IAPItem IAP_AD_FREE = new IAPItem("com.soltador.dupx.adfree", ProductType.NON_CONSUMABLE);

    /**
     * A fresh list is built on every call, so a caller may change it without affecting any other
     * caller.
     */
    public static List<IAPItem> getAllItems() {
        List<IAPItem> items = new ArrayList<>();
        items.add(IAP_AD_FREE);
        return items;
    }
}
