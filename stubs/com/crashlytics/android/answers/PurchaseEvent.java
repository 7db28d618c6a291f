/* Stand-in for Crashlytics Answers, which is not available: a purchase event. */
package com.crashlytics.android.answers;

import java.math.BigDecimal;
import java.util.Currency;

public class PurchaseEvent extends AnswersEvent {
    public PurchaseEvent() {
        super("Purchase");
    }

    public PurchaseEvent putItemPrice(BigDecimal price) {
        // Kept as the BigDecimal given, unlike Answers, which stores the price converted to
        // micros.
        put("itemPrice", price);
        return this;
    }

    public PurchaseEvent putCurrency(Currency currency) {
        put("currency", currency == null ? null : currency.getCurrencyCode());
        return this;
    }

    public PurchaseEvent putSuccess(boolean success) {
        put("success", success);
        return this;
    }

    public PurchaseEvent putItemName(String name) {
        put("itemName", name);
        return this;
    }

    public PurchaseEvent putItemType(String type) {
        put("itemType", type);
        return this;
    }

    public PurchaseEvent putItemId(String id) {
        put("itemId", id);
        return this;
    }
}
