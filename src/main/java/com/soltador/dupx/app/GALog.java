/*
 * Passes every tracked event name, prefixed as a GA event, to the shared Logger's debug output.
 */
package com.soltador.dupx.app;

import com.soltador.common.util.Logger;

/**
 * Analytics event tracking; events go to the log, as no analytics service is linked in.
 */
public class GALog {

    public static void trackEvent(String event) {
        Logger.printD("GA event: " + event);
    }
}
