/*
 * Application class that records the application context at start-up and follows activity
 * lifecycle callbacks so it always knows which activity is in front. It also collects the storage
 * roots to scan from FindStorageList, adding a USB drive behind the OTG prefix when one is
 * attached.
 */
package com.soltador.dupx.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.soltador.dupx.util.CommonUtil;
import com.soltador.dupx.util.FindStorageList;

import java.io.File;
import java.util.ArrayList;

/**
 * The Application: keeps the base context that CommonUtil reads when first touched, and the
 * activity now in front.
 */
public class AppManager extends Application implements Application.ActivityLifecycleCallbacks {

    public static Context baseContext;
    private static Activity activeActivity;

    @Override
    public void onCreate() {
        // Set before super.onCreate, so the context is in place before anything else in start-up
        // runs.
        baseContext = getApplicationContext();
        super.onCreate();
        // Registering here means every activity's resume and pause pass through the two callbacks
        // below.
        registerActivityLifecycleCallbacks(this);
    }

    /**
     * The activity now in front, or null when none is.
     */
    public static Context getActiveContext() {
        return activeActivity;
    }

    /**
     * Storage roots: the primary volume first, then every other readable volume; a connected USB
     * drive is added last with the OTG prefix.
     */
    public static ArrayList<String> getStorageDirectories(Context context) {
        ArrayList<String> storageList = new ArrayList<>();
        // The first path always goes in even if it cannot be listed; every later path is kept only
        // if its files can be listed. With paths A and B where B cannot be read, the result is
        // just A.
        for (String path : FindStorageList.getExtSdCardPathsForActivity(context)) {
            if (storageList.isEmpty() || FindStorageList.canListFiles(new File(path))) {
                storageList.add(path);
            }
        }
        // The USB drive is added without a listing check; a null drive is skipped.
        if (FindStorageList.isUsbDeviceConnected(context)) {
            File usb = FindStorageList.getUsbDrive();
            if (usb != null) {
                storageList.add(CommonUtil.PREFIX_OTG + usb.getAbsolutePath());
            }
        }
        return storageList;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        activeActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Clears the field only if the activity being paused is the one stored, so a pause
        // arriving after another activity has resumed leaves that other activity in place.
        if (activeActivity == activity) {
            activeActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
