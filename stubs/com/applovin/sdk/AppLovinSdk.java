/* Stand-in for the AppLovin SDK, which is not available: initialising only writes a log line. */
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public class AppLovinSdk {
    public static void initializeSdk(Context context) {
        Log.i("AppLovinSdk", "initializeSdk: stand-in, no ad SDK is started");
    }
}
