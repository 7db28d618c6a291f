/* Stand-in for Crashlytics Answers, which is not available: events are written to android.util.Log
 * (tag "Answers") and the last MAX_KEPT are kept in memory; nothing is sent anywhere. */
package com.crashlytics.android.answers;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class Answers {
    public static final int MAX_KEPT = 20;
    private static final String TAG = "Answers";
    private static Answers instance;

    private final LinkedList<String> events = new LinkedList<String>();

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

    /** The last events logged, oldest first, each as "kind: name{attributes}". */
    public synchronized List<String> getLoggedEvents() {
        return new ArrayList<String>(events);
    }

    private synchronized void record(String kind, AnswersEvent event) {
        String line = kind + ": " + event;
        Log.i(TAG, line);
        events.add(line);
        while (events.size() > MAX_KEPT) {
            events.removeFirst();
        }
    }
}
