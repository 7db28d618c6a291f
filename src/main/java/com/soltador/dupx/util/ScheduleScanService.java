package com.soltador.dupx.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.soltador.dupx.components.FindDuplicatesAsync;

import java.util.Date;

public class ScheduleScanService extends Service {

    /**
     * The same EXPLICIT call type is carried by the result notification intent.
     */
    private int callType = CommonUtil.CallType.EXPLICIT.getCallType();

    private final static String APP_TAG = "ScheduleScanService";


    public ScheduleScanService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }


    /**
     * Each start launches a new scan with only the first filter enabled, and the service stops
     * once the scan has posted its result. START_NOT_STICKY means the system does not restart the
     * service if it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        Log.d(APP_TAG, "event received in service: " + new Date().toString());
        boolean[] filtersSelection = {true,false,false,false,false,false};

        FindDuplicatesAsync findDuplicatesAsync = new FindDuplicatesAsync(getApplicationContext(), filtersSelection,callType) {
            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                stopSelf(startId);
            }
        };
        findDuplicatesAsync.execute();
        return Service.START_NOT_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Started only; binding is not supported.
        return null;
    }
}
