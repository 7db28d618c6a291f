/* Stand-in for the unavailable com.soltador.iap billing library: an in-app product (SKU + type).
 * equals is true for another IAPItem with the same SKU and also for a String equal to the SKU,
 * because the app compares items with plain SKU strings. */
package com.soltador.iap.sku;

import com.soltador.iap.enums.ProductType;

public class IAPItem {
    /** Store description of the item; the app may rewrite it. */
    public String description;

    private final String sku;
    private final ProductType productType;

    public IAPItem(String sku, ProductType productType) {
        this.sku = sku;
        this.productType = productType;
    }

    public String getSku() {
        return sku;
    }

    public ProductType getProductType() {
        return productType;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof IAPItem) {
            return sku == null ? ((IAPItem) other).sku == null : sku.equals(((IAPItem) other).sku);
        }
        if (other instanceof String) {
            return other.equals(sku);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return sku == null ? 0 : sku.hashCode();
    }
}
