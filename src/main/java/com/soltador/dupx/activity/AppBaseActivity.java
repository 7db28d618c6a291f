/*
 * Base activity that gives the app's screens shared ad display, snackbar messages and in-app
 * purchase handling. setupIAP picks a store from AppConstants.PLATFORM and starts the shared
 * IAPManager with an IAPHandler. That handler's callbacks restore past purchases once per process,
 * update the global AppConstants.isAdFree flag and announce changes through local broadcasts.
 * Every ad method checks that flag first, so once it is true banners are hidden and interstitials
 * are skipped. Google Play purchases then go to the order-id validator, which can lead to
 * showPiratedAlert. onActivityResult hands activity results to the store manager before the normal
 * handling.
 */
package com.soltador.dupx.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amazon.device.iap.model.UserDataResponse;
import com.soltador.ads.AdManager;
import com.soltador.ads.AdsKey;
import com.soltador.ads.admob.AdMobKey;
import com.soltador.common.Platform;
import com.soltador.common.util.Logger;
import com.soltador.dupx.R;
import com.soltador.dupx.app.AppConstants;
import com.soltador.dupx.app.AppManager;
import com.soltador.dupx.app.GALog;
import com.soltador.dupx.dialogs.PiracyDialog;
import com.soltador.dupx.helper.LocaleHelper;
import com.soltador.dupx.util.FabricLog;
import com.soltador.dupx.validator.PurchaseValidator;
import com.soltador.dupx.validator.PurchaseValidatorUtil;
import com.soltador.iap.CommonIAPListener;
import com.soltador.iap.IAPManager;
import com.soltador.iap.enums.AppStoreMode;
import com.soltador.iap.enums.AppStoreType;
import com.soltador.iap.enums.Operation;
import com.soltador.iap.enums.ProductType;
import com.soltador.iap.enums.Response;
import com.soltador.iap.play.util.IabResult;
import com.soltador.iap.sku.IAPItem;
import com.soltador.iap.utils.IAPUtil;
import com.soltador.iap.vo.AvailableItem;
import com.soltador.iap.vo.PurchaseItem;
import com.soltador.iap.vo.PurchasedItem;

public class AppBaseActivity extends AppCompatActivity {
    String TAG = AppBaseActivity.class.getSimpleName();
    boolean addFlag = false;
    private IAPListener iapListener;
    private IAPManager iapManager;
    /**
     * Static, so every activity in the process shares it: after the first completed restore, later
     * setups and user-data responses skip getPurchasedItems.
     */
    private static boolean isRestored = false;
    private IAPItem iapItem;

    public AppBaseActivity() {
        // Fetched through IAPManager.getInstance when the activity is constructed; setupIAP,
        // doPurchase and the handler callbacks all act on this instance.
        iapManager = IAPManager.getInstance();
    }


    @Override
    protected void attachBaseContext(Context base) {
        // Hands super the context returned by LocaleHelper.onAttach, so resources this activity
        // loads come from that context rather than the raw base.
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    /*
   * Init Ads with keys
   * */
    protected void initAds() {
        // Ad-free users never initialise the ad SDKs; a later showBannerAd call still hides the
        // container through makeAdFreeVersion.
        if (AppConstants.isAdFree) return;


        AdsKey moPubAdKey = new AdsKey();

        moPubAdKey.setMoPubMobileBannerKey("YOUR_MOPUB_MOBILE_BANNER_KEY");

        moPubAdKey.setMoPubMobileInterstitialKey("YOUR_MOPUB_MOBILE_INTERSTITIAL_KEY");

        moPubAdKey.setMoPubTabletBannerKey("YOUR_MOPUB_TABLET_BANNER_KEY");
        moPubAdKey.setMoPubTabletInterstitialKey("YOUR_MOPUB_TABLET_INTERSTITIAL_KEY");
        moPubAdKey.setAmazonAdKey("");

        AdMobKey adMobKey = new AdMobKey();
        adMobKey.setAdMobAppId("YOUR_ADMOB_APP_ID");
        adMobKey.setAdMobBannerKey("YOUR_ADMOB_BANNER_KEY");
        adMobKey.setAdMobInterstitialKey("YOUR_ADMOB_INTERSTITIAL_KEY");

        // Init must come before the prefetch request, which readies interstitials ahead of
        // showInterstitialAd.
        AdManager.init(this, AppConstants.PLATFORM.getPlatform(), moPubAdKey, adMobKey, false, null);

        AdManager.prefetchInterstitialAds(this);
    }


    /*
  * Method to display banner ads
  * */
    protected void showBannerAd(ViewGroup container) {
        // When ad-free, the banner path turns into teardown: ads are destroyed and the
        // ad_container view is hidden instead of filled.
        if (AppConstants.isAdFree) {
            makeAdFreeVersion();
            return;
        }
        try {
            AdManager.showBannerAd(this, container);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
   * Method to display interstitials Ads
   * */
    protected void showInterstitialAd() {
        if (AppConstants.isAdFree) return;
        try {
            // Posts on a Handler bound to the calling thread's looper, with
            // AppConstants.AD_SHOW_DELAY_SECONDS as the postDelayed delay; isAdFree is checked
            // only at posting time, not when the runnable fires.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    addFlag = false;

                    AdManager.showInterstitialAdOnReady(AppBaseActivity.this);
                }
            }, AppConstants.AD_SHOW_DELAY_SECONDS);
        } catch (Exception e) {
            Logger.print(e);
        }

    }


    /*
    * Make the app AdFree verison
    * */
    protected void makeAdFreeVersion() {
        // Any failure is caught so the ad-free flag change still stands, including a layout
        // without an ad_container view, where findViewById returns null.
        try {
            AdManager.onDestroy();
            findViewById(R.id.ad_container).setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*
    * Method to show alert messanges
    * */
    protected void showSnackBarPermissionMessage(int resId) {
        // Anchored to the content root so it works in any subclass layout; the message comes from
        // a string resource id.
        Snackbar permissionDeniedSnackbar = Snackbar.make(findViewById(android.R.id.content), getString(resId), Snackbar.LENGTH_LONG);

        // Create 'settings' view action that will redirect user to the settings page
        Snackbar snackbar = permissionDeniedSnackbar.setAction(getString(R.string.snack_bar_settings), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system app-details screen for this package, where the user can change
                // the denied permission.
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                Uri uri = Uri.parse("package:com.soltador.dupx");
                intent.setData(uri);
                startActivity(intent);
            }
        });

        TextView snackText = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        // Allows wrapping so long permission explanations are not cut to one line.
        snackText.setSingleLine(false);
        snackbar.show();
    }

    protected void showSnackBarMessage(String msg) {
        Snackbar snackbar = Snackbar
                .make(findViewById(android.R.id.content), msg, Snackbar.LENGTH_LONG);
        // Restyles the snackbar's own text view: white, 14sp, centred and allowed to wrap.
        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(14);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(false);
        snackbar.show();
    }


    //Initilise IAP
    protected void setupIAP() {
        // Maps the build's platform to a store type; any platform not listed falls back to the
        // Play store.
        AppStoreType appStoreType = AppStoreType.PLAY_STORE;
        switch (AppConstants.PLATFORM) {
            case AMAZON:
                appStoreType = AppStoreType.AMAZON_STORE;
                break;
            case SAMSUNG:
                appStoreType = AppStoreType.SAMSUNG_STORE;
                break;
            case GOOGLE_PLAY:
                appStoreType = AppStoreType.PLAY_STORE;
                break;
            case BLACKBERRY:
                appStoreType = AppStoreType.BLACKBERRY_STORE;
                break;
            default:
                appStoreType = AppStoreType.PLAY_STORE;
                break;

        }

        AppStoreMode mode = AppStoreMode.LIVE;

        // Results are delivered to the IAPHandler passed here; its OnIabSetupFinished then starts
        // the purchase restore.
        iapManager.initStore(this, appStoreType, "YOUR_PLAY_STORE_LICENSE_KEY", mode, new IAPHandler());

        //Debug Mode
        iapManager.setDebugMode(false);

    }

    /*
  * Alert message
  * */
    private void showResponseAlertDialog(final String success, final String title) {
        try {
            // Posted through runOnUiThread so the IAP callbacks can call it whatever thread they
            // arrive on.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Prefers the app's currently active context so the dialog appears over
                        // the screen in front, falling back to this activity when there is none.
                        Context context = AppManager.getActiveContext();
                        if (context == null) context = AppBaseActivity.this;
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        if (!TextUtils.isEmpty(title))
                            builder.setTitle(title);
                        builder.setMessage(success);
                        // Not cancelable, so the only exit is OK, which always sends the
                        // IAP_EVENT_PURCHASED local broadcast, even when the dialog reports a
                        // failure.
                        builder.setCancelable(false);
                        builder.setPositiveButton(R.string.txt_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent("IAP_EVENT_PURCHASED");
                                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                            }
                        });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    } catch (Exception e) {
                        Logger.print(e);
                    }


                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void doPurchase(IAPItem item) {
        // Remembers the item before starting the purchase; the outcome comes back through
        // onPurchaseSuccess or onError.
        iapItem = item;
        iapManager.purchase(item, AppConstants.GROUP_ID);
    }

    private class IAPHandler implements CommonIAPListener {
        @Override
        public void onIAPListPresent(Response response, AvailableItem result) {
            try {
                switch (AppConstants.PLATFORM) {
                    case GOOGLE_PLAY:
                        try {
                            // On Google Play only, strips newlines from the descriptions of the
                            // returned items for AppConstants.getAllItems by editing each item's
                            // description field; nothing here keeps the list.
                            for (IAPItem item : result.getPlayStoreItems(AppConstants.getAllItems(), true)) {
                                if (!TextUtils.isEmpty(item.description)) {
                                    item.description = item.description.replaceAll("\n", "");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        break;

                    default:
                        break;
                }
            } catch (Exception e) {
                Logger.print(e);
            }
        }

        @Override
        public void OnIabSetupFinished(IabResult result) {
            // Only a successful setup starts the restore, and only until one restore has completed
            // in this process.
            if (result.isSuccess()) {
                //get current purchased item
                if (!isRestored) {
                    iapManager.getPurchasedItems();
                }
            }
        }

        @Override
        public void onPurchsedListPresent(Response response,
                                          PurchasedItem result) {

            try {
                Log.d(TAG, "Query inventory was successful.");
                // Resets the flag before checking, so a restore with no ad-free purchase turns ads
                // back on.
                AppConstants.isAdFree = false;
                if (result.hasPurchased(AppConstants.IAP_AD_FREE)) {
                    AppConstants.isAdFree = true;
                    makeAdFreeVersion();
                }

                // IAP_EVENT goes out after the flag is settled, so receivers see the restored
                // value.
                Intent intent = new Intent("IAP_EVENT");
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

                IAPUtil.getPurchasedItemsAndSave(result.getGoogleItems());

                // Purchases are not queried again once restored
                isRestored = true;

            } catch (Exception e) {
                Logger.print(e);
            }

        }

        @Override
        public void onPurchaseCanceled(String s) {

        }


        @Override
        public void onUserDataResponse(UserDataResponse result) {
            // The user-data response is a second trigger for the same one-time restore as
            // OnIabSetupFinished.
            if (!isRestored) {
                iapManager.getPurchasedItems();
            }
        }


        //purchase response will include purchased item detail
        @Override
        public void onPurchaseSuccess(Response response, ProductType itemType,
                                      PurchaseItem result) {
            try {
                // For ALREADY_PURCHASED responses, the SKU recorded for the current request is
                // used instead of the result's own SKU.
                String sku = iapManager.getRequestedSKU();
                if (response == Response.SUCCESSFUL) {
                    // A fresh purchase shows its dialog inside onItemPurchased; a false return,
                    // meaning the SKU is null or not recognised, adds the failure dialog.
                    if (!onItemPurchased(result.getPurchasedItemSKU(), result, false)) {
                        showResponseAlertDialog(getResources().getString(R.string.iap_failure_message), getResources().getString(R.string.iap_failure_title));
                    }

                } else if (response == Response.ALREADY_PURCHASED) {
                    // isRepeat is true here, so an already-owned item re-applies its effect
                    // without any dialog.
                    if (onItemPurchased(sku, result, true)) {
                        Log.d(TAG, "already purchased");
                    }

                }


                // Google Play purchases then go to order-id validation, which may end in the
                // piracy dialog; any exception, such as a missing Google Play result, is caught
                // below.
                if (AppConstants.PLATFORM == Platform.GOOGLE_PLAY) {
                    checkValidOrderId(result.getGooglePlayResult().getOrderId(), true);
                }
            } catch (Exception e) {
                Logger.print(e);
            }
        }

        /**
         * Applies a SKU's effect and reports whether it is known: only AppConstants.IAP_AD_FREE
         * sets purchaseName. For example, the ad-free SKU returns true and shows the ad-success
         * message, any other SKU returns false, and a null SKU returns false before any dialog.
         */
        private boolean onItemPurchased(String sku, PurchaseItem result, boolean isRepeat) {
            if (sku == null) return false;
            String purchaseName = null;

            String msg = "";


            if (AppConstants.IAP_AD_FREE.equals(sku)) {
                AppConstants.isAdFree = true;
                makeAdFreeVersion();

                msg = getResources().getString(R.string.iap_ad_success);
                purchaseName = "IAP/Ad-Free";
                GALog.trackEvent(purchaseName);
            }


            try {

                // Reads the global flag, so the analytics events also fire when ad-free status
                // came from an earlier restore; analytics failures are swallowed so they never
                // block the dialog or the return value.
                if (AppConstants.isAdFree) {
                    FabricLog.logFabricCustomEvent("Ad Free");
                    FabricLog.logFabricCustomEvent(2.99, "USD", true, "Ad Free", "IAP", "Ad Free");

                }

            } catch (Exception e) {

            }


            // Only first-time purchases get a dialog; for an unrecognised SKU msg is still empty
            // at this point.
            if (!isRepeat) {
                showResponseAlertDialog(msg, "");
            }
            return purchaseName != null;
        }


        @Override
        public void onError(Operation requestType, Response response, String errorMsg) {
            try {
                // Chooses the reaction by the failed operation; on the AMAZON platform, restore
                // and purchase errors are only logged, with no dialog.
                switch (requestType) {
                    case GET_AVAILABLE_ITEM:
                        if (response == Response.SUCCESSFUL_WITH_UNAVAILABLE_SKUS) {
                            // one or more skusa are invalid
                            Log.d(TAG, "Success with unaviable Sku");
                        } else {
                            Log.d(TAG, "failed");
                        }
                        break;

                    case GET_PURCHASED_ITEM:
                        Log.d(TAG, "failed ");
                        if (AppConstants.PLATFORM != Platform.AMAZON) {
                            showResponseAlertDialog(getResources().getString(R.string.iap_restore_failure_message), getResources().getString(R.string.iap_restore_failure_title));
                        }
                        break;

                    case PURCHASE:
                        if (response == Response.INVALID_SKU) {
                            // this sku not avaialable
                            Log.d(TAG, "invalid sku");
                            if (AppConstants.PLATFORM != Platform.AMAZON) {
                                showResponseAlertDialog("Invalid Item", "Error!");
                            }
                        } else {
                            Log.d(TAG, "failed");
                            if (AppConstants.PLATFORM != Platform.AMAZON) {
                                showResponseAlertDialog(getResources().getString(R.string.iap_failure_message), getResources().getString(R.string.iap_failure_title));
                                if (errorMsg != null) {
                                    // Failed purchases are tracked with the store's error text
                                    // appended when one is given.
                                    GALog.trackEvent("IAP/Failed/" + errorMsg);
                                } else {
                                    GALog.trackEvent("IAP/Failed/");
                                }

                            }
                        }
                        break;

                    default:
                        break;
                }
            } catch (Exception e) {
                Logger.print(e);
            }

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The store manager sees the result before the superclass, so results of purchase flows it
        // started reach it.
        iapManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Registers a listener on the validator from PurchaseValidatorUtil.getInstance, then checks
     * the order id. A logCustomEvent callback is logged and answered with the piracy dialog, which
     * is allowed one uid retry.
     */
    private void checkValidOrderId(String orderId, boolean checkLicense) {
        try {
            PurchaseValidatorUtil purchaseValidator = PurchaseValidatorUtil.getInstance(getApplicationContext());
            purchaseValidator.setPurchaseValidatorListener(new PurchaseValidatorUtil.PurchaseValidatorListener() {
                @Override
                public void print(String text) {
                }

                @Override
                public void logCustomEvent(String label) {
                    FabricLog.logFabricCustomEvent(label);
                    showPiratedAlert(true);
                }

                @Override
                public void onGetUidResponse() {

                }
            });

            purchaseValidator.isValidOrderId(orderId, checkLicense);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the piracy dialog from the validator's error code and uid. When the uid is empty and
     * retry is true, it first asks the validator to assign one and returns, then comes back once
     * through onGetUidResponse with retry false, so the dialog is shown even if the uid is still
     * empty.
     */
    protected void showPiratedAlert(boolean retry) {
        String betaVersion = "";
        String uid = "";
        try {
            betaVersion = PurchaseValidatorUtil.getInstance(this).getErrorCode();
            uid = PurchaseValidatorUtil.getInstance(this).getUuid();

            if (TextUtils.isEmpty(uid) && retry) {
                PurchaseValidatorUtil purchaseValidator = PurchaseValidatorUtil.getInstance(this);
                purchaseValidator.setPurchaseValidatorListener(new PurchaseValidatorUtil.PurchaseValidatorListener() {
                    @Override
                    public void print(String text) {

                    }

                    @Override
                    public void logCustomEvent(String label) {

                    }

                    @Override
                    public void onGetUidResponse() {
                        showPiratedAlert(false);
                    }
                });

                purchaseValidator.assignUid();
                return;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


        // The title is formatted with the error code and then reused inside the second description
        // paragraph, so both show the same code.
        String title = getString(R.string.pirated_title, betaVersion);
        title = title + "";

        String msg = getString(R.string.pirated_description_1);
        msg = msg + "\n\n";
        msg = msg + getString(R.string.pirated_description_2, title);

        FabricLog.logFabricCustomEvent(PurchaseValidator.PIRACY_DIALOG.name());

        PiracyDialog piracyDialog = new PiracyDialog();
        piracyDialog.setTitle(title);
        piracyDialog.setUid(getString(R.string.pirated_your_id, uid));
        piracyDialog.setMessage(msg);
        // The dialog cannot be dismissed with back or by tapping outside; it is added under the
        // tag PiracyDialog.
        piracyDialog.setCancelable(false);
        piracyDialog.show(getSupportFragmentManager(), "PiracyDialog");
    }


    public interface IAPListener {
        void onIAPRefreshed();
    }
}
