/* Stand-in for the unavailable com.soltador.iap billing library: keeps the last list of owned SKUs
 * in memory. */
package com.soltador.iap.utils;

import java.util.ArrayList;
import java.util.List;

public class IAPUtil {
    private static final List<String> savedItems = new ArrayList<String>();

    public static synchronized void getPurchasedItemsAndSave(List<String> purchasedSkus) {
        savedItems.clear();
        if (purchasedSkus != null) {
            savedItems.addAll(purchasedSkus);
        }
    }
}
