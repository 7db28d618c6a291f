/* Stand-in for the unavailable com.soltador.iap billing library: the SKUs the user owns. */
package com.soltador.iap.vo;

import com.soltador.iap.sku.IAPItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PurchasedItem {
    private final List<String> skus;

    public PurchasedItem(List<String> skus) {
        this.skus = skus == null ? new ArrayList<String>() : new ArrayList<String>(skus);
    }

    public boolean hasPurchased(IAPItem item) {
        return item != null && skus.contains(item.getSku());
    }

    /** The SKUs owned, in the order they were bought. */
    public List<String> getGoogleItems() {
        return Collections.unmodifiableList(skus);
    }
}
