/* Stand-in for Crashlytics Answers, which is not available: events are written to android.util.Log
 * (tag "Answers"); nothing is sent anywhere. */
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
    private static final String TAG = "Answers";
    private static Answers instance;

    /**
     * Works without any Fabric setup here, unlike Answers, whose instance comes from an
     * initialised Fabric.
     */
    public static synchronized Answers getInstance() {
        if (instance == null) {
            instance = new Answers();
        }
        return instance;
    }

    public void logCustom(CustomEvent event) {
        record("custom", event);
    }

    public void logPurchase(PurchaseEvent event) {
        record("purchase", event);
    }

    public void logContentView(ContentViewEvent event) {
        record("contentView", event);
    }

    /** Logs the event as "kind: name{attributes}". */
    private void record(String kind, AnswersEvent event) {
        Log.i(TAG, kind + ": " + event);
    }
}
