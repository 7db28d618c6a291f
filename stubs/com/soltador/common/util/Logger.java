/* Stand-in for the unavailable com.soltador.common library: logging helpers over android.util.Log. */
package com.soltador.common.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "Logger";

    public static void printD(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void print(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void print(Throwable throwable) {
        Log.e(TAG, throwable == null ? "null" : String.valueOf(throwable.getMessage()), throwable);
    }
}
