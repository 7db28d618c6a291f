/*
 * A process-wide singleton over one private SharedPreferences file, offering typed get and set
 * calls keyed by the public key constants. initializeInstance must run before getInstance, which
 * otherwise throws IllegalStateException; later initializeInstance calls keep the first instance.
 * The SMS package setters and clear write with commit, which returns whether the write reached
 * storage. The generic setters use apply, which updates memory at once and writes in the
 * background with no result.
 */
package com.soltador.dupx.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesManager {

    private static final String PREF_NAME = "DUPLICATES_FINDER";
    private final SharedPreferences mPref;

    private static PreferencesManager sInstance;

    public static String PROPERTY_APP_COUNT="PROPERTY_APP_COUNT";
    public static String PROPERTY_PROMOTION_APP_COUNT = "PROPERTY_PROMOTION_APP_COUNT";
    public static String PREF_LANGUAGE = "pref_language";
    public static String PREF_SDCARD = "pref_sdcard";
    public static String PREF_INTENAL = "pref_internal";
    public static String PREF_SDCARD_VALUE = "pref_sdcard_value";
    public static String PREF_INTENAL_VALUE = "pref_internal_value";
    public static String PREF_LANGUAGE_CHANGED = "pref_language_changed";
    public static String PREF_SCHEDULE_SCAN = "pref_schedule_scan";
    public static String PREF_DELETED = "pref_deleted";

    public static String SMS_DEFAULT_PACKAGE = "sms_default_package";
    public static String SMS_DEFAULT_PACKAGE_CHANGE_SEEN = "sms_default_package_change_seen";
    public static String PREF_RECOVERED = "pref_recovered";
    public static String PREF_STORAGE_ACCESS = "pref_storage_access";

    /**
     * Only the SharedPreferences is kept, not the passed Context.
     */
    private PreferencesManager(Context context) {
        this.mPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized void initializeInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PreferencesManager(context);
        }
    }

    public static synchronized PreferencesManager getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException(PreferencesManager.class.getSimpleName() +
                    " is not initialized, call initializeInstance(..) method first.");
        }
        return sInstance;
    }
    
    public boolean setSmsDefaultPackage(String packageName) {
        return mPref.edit().putString(SMS_DEFAULT_PACKAGE, packageName).commit();
    }
    
    public String getSmsDefaultPackage() {
        // Returns null when no package has been stored.
        return mPref.getString(SMS_DEFAULT_PACKAGE, null);
    }
    
    /**
     * Tests only that the key exists, not its value, so any stored value counts as seen;
     * setSeenSmsDefaultPackageChangeDialog stores true.
     */
    public boolean hasSeenSmsDefaultPackageChangeDialog() {
        return mPref.contains(SMS_DEFAULT_PACKAGE_CHANGE_SEEN);
    }
    
    public boolean setSeenSmsDefaultPackageChangeDialog() {
        return mPref.edit().putBoolean(SMS_DEFAULT_PACKAGE_CHANGE_SEEN, true).commit();
    }


    public void setValue(String key, String value) {
        mPref.edit().putString(key, value).apply();
    }

    public String getValue(String key, String defValue) {
        return mPref.getString(key, defValue);
    }

    public void setLong(String key, long value) {
        mPref.edit().putLong(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return mPref.getLong(key, defValue);
    }

    public void setIntValue(String key, int value)
    {
        mPref.edit().putInt(key, value).apply();
    }

    public int getIntValue(String key,int defValue)
    {
        return mPref.getInt(key,defValue);
    }

    public void setBooleanValue(String key, boolean value)
    {
        mPref.edit().putBoolean(key, value).apply();
    }

    public boolean getBooleanValue(String key,boolean defValue)
    {
        return mPref.getBoolean(key,defValue);
    }

    /**
     * True when the key holds a value of any type; after remove it turns false.
     */
    public boolean checkValue(String key)
    {
        return mPref.contains(key);
    }

    public void remove(String key)
    {
        mPref.edit().remove(key).apply();
    }

    /**
     * Removes every key in the file, including the SMS and schedule settings, and reports whether
     * the write succeeded.
     */
    public boolean clear() {
        return mPref.edit().clear().commit();
    }
}
