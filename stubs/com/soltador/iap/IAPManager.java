/* Stand-in for the unavailable com.soltador.iap billing library: no store is contacted and nothing
 * is ever paid. Every item is unpaid and a purchase fails, unless a test marked the SKU bought with
 * setBoughtForTest. Callbacks are posted to the main looper. */
package com.soltador.iap;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.soltador.iap.enums.AppStoreMode;
import com.soltador.iap.enums.AppStoreType;
import com.soltador.iap.enums.Operation;
import com.soltador.iap.enums.Response;
import com.soltador.iap.play.util.IabResult;
import com.soltador.iap.sku.IAPItem;
import com.soltador.iap.vo.PurchaseItem;
import com.soltador.iap.vo.PurchasedItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class IAPManager {
    private static final String TAG = "IAPManager";
    private static IAPManager instance;

    /** SKU -> order id of the items a test marked bought. */
    private final Map<String, String> bought = new LinkedHashMap<String, String>();
    private CommonIAPListener listener;
    private String requestedSku;
    private boolean debugMode;

    private IAPManager() {
    }

    public static synchronized IAPManager getInstance() {
        if (instance == null) {
            instance = new IAPManager();
        }
        return instance;
    }

    public synchronized void initStore(Activity activity, AppStoreType storeType, String key,
                                       AppStoreMode mode, CommonIAPListener iapListener) {
        listener = iapListener;
        log("initStore " + storeType + " " + mode);
        post(new Runnable() {
            @Override
            public void run() {
                CommonIAPListener l = currentListener();
                if (l != null) {
                    l.OnIabSetupFinished(new IabResult(IabResult.RESPONSE_OK));
                }
            }
        });
    }

    public synchronized void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /** Posts onPurchsedListPresent(SUCCESSFUL, the items marked bought). */
    public synchronized void getPurchasedItems() {
        final PurchasedItem owned = new PurchasedItem(new ArrayList<String>(bought.keySet()));
        post(new Runnable() {
            @Override
            public void run() {
                CommonIAPListener l = currentListener();
                if (l != null) {
                    l.onPurchsedListPresent(Response.SUCCESSFUL, owned);
                }
            }
        });
    }

    /**
     * Records the requested SKU and posts onPurchaseSuccess when it was marked bought, otherwise
     * onError(PURCHASE, FAILED, ...): the stand-in cannot take payments.
     */
    public synchronized void purchase(final IAPItem item, String groupId) {
        requestedSku = item == null ? null : item.getSku();
        final String orderId = requestedSku == null ? null : bought.get(requestedSku);
        final boolean isBought = requestedSku != null && bought.containsKey(requestedSku);
        log("purchase " + requestedSku + " bought=" + isBought);
        post(new Runnable() {
            @Override
            public void run() {
                CommonIAPListener l = currentListener();
                if (l == null) {
                    return;
                }
                if (item == null) {
                    l.onError(Operation.PURCHASE, Response.INVALID_SKU, "No item given");
                } else if (isBought) {
                    l.onPurchaseSuccess(Response.SUCCESSFUL, item.getProductType(),
                            new PurchaseItem(item.getSku(), orderId));
                } else {
                    l.onError(Operation.PURCHASE, Response.FAILED,
                            "Billing is not available in this build");
                }
            }
        });
    }

    public synchronized String getRequestedSKU() {
        return requestedSku;
    }

    /** The stand-in starts no purchase screen, so there is no result to handle. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Test hook: marks {@code sku} bought with {@code orderId}. Only tests call it; nothing in the
     * app does, and nothing else marks an item bought.
     */
    public synchronized void setBoughtForTest(String sku, String orderId) {
        bought.put(sku, orderId);
    }

    /** Test hook: forgets the bought items, the listener and the requested SKU. */
    public synchronized void resetForTest() {
        bought.clear();
        listener = null;
        requestedSku = null;
        debugMode = false;
    }

    private synchronized CommonIAPListener currentListener() {
        return listener;
    }

    private void log(String message) {
        if (debugMode) {
            Log.d(TAG, message);
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
