/* Stand-in for the unavailable com.soltador.iap billing library: the store's list of items on sale. */
package com.soltador.iap.vo;

import com.soltador.iap.sku.IAPItem;

import java.util.ArrayList;
import java.util.List;

public class AvailableItem {

    /**
     * Returns the given items (the same objects, so callers may edit their descriptions). The
     * stand-in has no store details to merge in, so {@code withDetails} changes nothing.
     */
    public List<IAPItem> getPlayStoreItems(List<IAPItem> items, boolean withDetails) {
        List<IAPItem> result = new ArrayList<IAPItem>();
        if (items != null) {
            result.addAll(items);
        }
        return result;
    }
}
