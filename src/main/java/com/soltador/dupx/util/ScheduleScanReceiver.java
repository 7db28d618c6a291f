/*
 * Starts ScheduleScanService for every broadcast it receives, without reading the intent's action
 * or extras.
 */
package com.soltador.dupx.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the scheduled-scan alarm that ScanScheduler sets and starts the scan service.
 */
public class ScheduleScanReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, ScheduleScanService.class));
    }
}
