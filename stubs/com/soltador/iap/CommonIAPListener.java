/* Stand-in for the unavailable com.soltador.iap billing library: callbacks of IAPManager. */
package com.soltador.iap;

import com.amazon.device.iap.model.UserDataResponse;
import com.soltador.iap.enums.Operation;
import com.soltador.iap.enums.ProductType;
import com.soltador.iap.enums.Response;
import com.soltador.iap.play.util.IabResult;
import com.soltador.iap.vo.AvailableItem;
import com.soltador.iap.vo.PurchaseItem;
import com.soltador.iap.vo.PurchasedItem;

public interface CommonIAPListener {
    void onIAPListPresent(Response response, AvailableItem result);

    void OnIabSetupFinished(IabResult result);

    void onPurchsedListPresent(Response response, PurchasedItem result);

    void onPurchaseCanceled(String message);

    void onUserDataResponse(UserDataResponse result);

    void onPurchaseSuccess(Response response, ProductType itemType, PurchaseItem result);

    void onError(Operation requestType, Response response, String errorMsg);
}
