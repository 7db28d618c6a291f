/*
 * Locates storage on the device: the volume roots behind the app's external file dirs, a mounted
 * USB drive found by path, and whether any USB device is attached. Each method is an independent
 * static helper that reads the file system or a system service and keeps no state.
 */
package com.soltador.dupx.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FindStorageList {

    public static  boolean canListFiles(File f) {
        try {
            if (f.canRead() && f.isDirectory())
                return true;
            else
                return false;
        }catch (Exception e){
            return false;
        }
    }


    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String[] getExtSdCardPathsForActivity(Context context){
        List<String> paths = new ArrayList<>();
        // getExternalFilesDirs returns one app-specific dir per volume, with null for a volume
        // that is not available. Cutting at "/Android/data" gives the volume root, so
        // "/storage/emulated/0/Android/data/<pkg>/files/external" becomes "/storage/emulated/0".
        for (File file : context.getExternalFilesDirs("external")) {
            if (file != null) {
                final int index = file.getAbsolutePath().lastIndexOf("/Android/data");
                if (index < 0) {
                    Log.w("FileUtils", "Unexpected external file dir: " + file.getAbsolutePath());
                }
                else {
                    String path = file.getAbsolutePath().substring(0, index);
                    try {
                        path = new File(path).getCanonicalPath();
                    }
                    catch (IOException e) {
                        // Keep non-canonical path.
                    }
                    paths.add(path);
                }
            }
        }
        // When no dir yields a root, a fixed path is returned, so callers always get at least one
        // entry.
        if (paths.isEmpty()) paths.add("/storage/sdcard1");
        return paths.toArray(new String[0]);
    }

    public static File getUsbDrive() {
        File parent = new File("/storage");
        try {
            // listFiles returns null when /storage cannot be listed. The resulting
            // NullPointerException is caught, and the search falls through to the two fixed paths
            // and then to null.
            for (File f : parent.listFiles()) {
                if (f.exists() && f.getName().toLowerCase().contains("usb") && f.canExecute()) {
                    return f;
                }
            }
        }catch (Exception e){

        }
        File storage = new File("/mnt/sdcard/usbStorage");
        if (storage.exists() && storage.canExecute())
            return storage;

        storage = new File("/mnt/sdcard/usb_storage");
        if (storage.exists() && storage.canExecute())
            return storage;
        return null;
    }

    public static boolean isUsbDeviceConnected(Context context) {
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> deviceList = manager.getDeviceList();
        if (deviceList.size() != 0) {
            return true;
        } else {
            return false;
        }
    }
}
