/* Stand-in for the unavailable com.soltador.iap billing library: the result of one purchase. */
package com.soltador.iap.vo;

public class PurchaseItem {
    private final String sku;
    private final GooglePlayResult googlePlayResult;

    public PurchaseItem(String sku, String orderId) {
        this.sku = sku;
        this.googlePlayResult = new GooglePlayResult(orderId);
    }

    public String getPurchasedItemSKU() {
        return sku;
    }

    public GooglePlayResult getGooglePlayResult() {
        return googlePlayResult;
    }

    /** The Google Play side of a purchase: its order id. */
    public static class GooglePlayResult {
        private final String orderId;

        GooglePlayResult(String orderId) {
            this.orderId = orderId;
        }

        public String getOrderId() {
            return orderId;
        }
    }
}
