/*
 * Sends analytics events to Fabric Answers: custom events with an optional attribute, purchase
 * events, and content-view events for schedule scans, failed fast deletes and language choices.
 * Every call to Answers sits in a try/catch that prints and swallows the exception, so a logging
 * failure never reaches the caller. The content-view helpers build their event and pass it through
 * logContentView, reusing the private content-type constants.
 */
package com.soltador.dupx.util;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.PurchaseEvent;

import java.math.BigDecimal;
import java.util.Currency;

public class FabricLog {



    private static final String CONTENT_TYPE_SCHEDULE_SCAN = "ScheduleScan";
    private static final String FAST_DELETE_FAILED = "FastDeleteFailed";
    private static final String CONTENT_TYPE_ERROR_LOG = "ErrorLogs";
    private static final String CONTENT_TYPE_LANGUAGE = "Language";

    public static final String AD_FREE = "Ad Free";

    public static void logFabricCustomEvent(String eventName){
        try {
            Answers.getInstance().logCustom(new CustomEvent(eventName)
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logFabricCustomEvent(String eventName,String key,String value){
        try {
            Answers.getInstance().logCustom(new CustomEvent(eventName)
                    .putCustomAttribute(key,value));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Currency.getInstance accepts only ISO 4217 codes, so an unknown or null code throws inside
     * the try and the whole purchase event is dropped rather than logged without a currency.
     */
    public static void logFabricCustomEvent(double itemPrice, String currency, boolean success,String
            itemName, String itemType, String id) {
        try {
            Answers.getInstance().logPurchase(new PurchaseEvent()
                    .putItemPrice(BigDecimal.valueOf(itemPrice))
                    .putCurrency(Currency.getInstance(currency))
                    .putSuccess(success)
                    .putItemName(itemName)
                    .putItemType(itemType)
                    .putItemId(id));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void logContentView(ContentViewEvent contentViewEvent){
        try {
            Answers.getInstance().logContentView(contentViewEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logFastDeleteFailed() {
        logContentView(new ContentViewEvent()
                .putContentType(CONTENT_TYPE_ERROR_LOG)
                .putContentId(FAST_DELETE_FAILED)
                .putContentName(FAST_DELETE_FAILED));
    }

    public static void logScheduleScan(String value){
        logContentView(new ContentViewEvent()
                .putContentType(CONTENT_TYPE_SCHEDULE_SCAN)
                .putContentId(value)
                .putContentName(value));
    }

    public static void logLanguageScan(String languageName) {

        try {
            // Keeps only the text inside the parentheses. For "Deutsch (German)", startIndex is 8
            // and endIndex is 15, giving substring(9, 15) = "German". Without "(", startIndex is
            // -1 and the range 0..length leaves the name whole. When "(" is present, the last
            // character is dropped whatever it is. A null name throws here; the exception is
            // caught and the name is logged as it was.
            int startIndex = languageName.indexOf("(");
            int endIndex = startIndex != -1 ? languageName.length() - 1 : languageName.length();
            languageName = languageName.substring(startIndex + 1, endIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        logContentView(new ContentViewEvent()
                .putContentType(CONTENT_TYPE_LANGUAGE)
                .putContentId(languageName)
                .putContentName(languageName));
    }
}
