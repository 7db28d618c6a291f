/*
 * Gathers signs of tampering around in-app purchases and reports them through a
 * PurchaseValidatorListener. Construction loads a package blacklist from the server, from the copy
 * saved in app storage or from the bundled asset, and starts an advertising ID lookup.
 * doSignatureCheck and isValidOrderId then add short tags and error codes to two shared builders
 * and raise the static flags isInvalidCertificate and isInvalidGpa. Set the listener before
 * running checks, because every report, tag and flag update is skipped while it is null.
 * getInstance keeps one shared object, so the builders accumulate for its whole lifetime.
 */
package com.soltador.dupx.validator;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.soltador.common.util.HttpClient;
import com.soltador.common.util.Logger;
import com.soltador.dupx.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseValidatorUtil {

    public static final String LOG_CUSTOM_EVENT_APP_VALIDATION = "AppValidation";
    public static final String LOG_CUSTOM_EVENT_ATTRIBUTE_TYPE = "Type";
    private static final String BLACK_LIST_JSON_FILE_NAME = "BlackList_V1.0.json";
    private static final String BLACK_LIST_URL = "http://www.blacklist-host.example/app/AppValidation/" + BLACK_LIST_JSON_FILE_NAME;

    /**
     * Overwritten with the test_string resource at the start of each checkSignature call, before
     * the comparison.
     */
    private static String MY_CERTIFICATE_STRING = "ABC";
    /**
     * Static, so once set they stay true for every instance; nothing in this class resets them.
     */
    public static boolean isInvalidCertificate;
    public static boolean isInvalidGpa;
    private StringBuilder mLogStrBuilder = new StringBuilder();
    private StringBuilder mErrorCodeBuilder = new StringBuilder();
    /**
     * Static list shared by all instances; parseJson refills it and isLuckyPatcherInstalled reads
     * it.
     */
    private static ArrayList<String> mLuckyPackageList = new ArrayList<String>();
    private PurchaseValidatorListener mListener;
    private Context mContext;
    private static PurchaseValidatorUtil _instance;
    private static String ORDER_PREFIX = "GPA.";
    private String mUid = "";

    /**
     * mUid is still empty here, so assignUid always starts a lookup; its callbacks run later on
     * the main thread and reach a listener set after construction.
     */
    public PurchaseValidatorUtil(Context context) {
        mContext = context;
        checkAndDownloadFile();
        assignUid();
    }

    public void setPurchaseValidatorListener(PurchaseValidatorListener listener) {
        mListener = listener;
    }

    private void checkAndDownloadFile() {
        // The download callback and the local read below both call parseJson, which clears the
        // list first, so whichever of them runs last decides the list contents.
        downloadFile();// retrieve json file from server
        File external = mContext.getFilesDir();
        File file = new File(external, BLACK_LIST_JSON_FILE_NAME);
        if (file.exists()) {
            try {
                readJsonFile(file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // On the first run no copy has been saved yet, so the bundled asset is parsed and
            // written to app storage; later runs read that saved copy.
            moveJsonFile(); // read json file from assets folder once
        }

    }

    private void downloadFile() {
        HttpClient client = new HttpClient();
        client.execute(BLACK_LIST_URL, new HttpClient.OnComplete() {
            @Override
            public void onComplete(String data, String responseCode) {
                if (!TextUtils.isEmpty(data)) {
                    parseJson(data);
                    saveFile(data);
                } else {
                    Logger.print("json not download from server");
                }
            }
        });
    }

    private void moveJsonFile() {
        try {
            InputStream is = mContext.getAssets().open(BLACK_LIST_JSON_FILE_NAME);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();

            String line = null;
            // Lines are joined without separators, which JSON parsing tolerates.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();

            parseJson(sb.toString());
            saveFile(sb.toString());

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void saveFile(String data) {
        String fileName = BLACK_LIST_JSON_FILE_NAME;
        try {
            FileOutputStream outputStream;
            // MODE_PRIVATE replaces any existing file of that name, so the saved copy always holds
            // the latest list.
            outputStream = mContext.openFileOutput(fileName, Context.MODE_PRIVATE);
            outputStream.write(data.getBytes());
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private void readJsonFile(File file) throws IOException {
        BufferedReader reader;
        reader = new BufferedReader(new FileReader(file));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            sb.append(line);
        }
        reader.close();
        parseJson(sb.toString());
    }

    private void parseJson(String jsondata) {
        JSONObject json;
        try {
            // Emptied before refilling, so a reparse keeps no entries from an earlier source;
            // invalid JSON leaves the list empty.
            mLuckyPackageList.removeAll(mLuckyPackageList);
            json = new JSONObject(jsondata);
            // Expects an object whose blacklistPackageName key holds an array of package-name
            // strings, e.g. {"blacklistPackageName":["a.b"]}.
            JSONArray blackListJSON = json.optJSONArray("blacklistPackageName");
            for (int i = 0; i < blackListJSON.length(); i++) {
                mLuckyPackageList.add(blackListJSON.getString(i));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a PAYLOAD_MISMATCH event only; it adds no tag, code or flag.
     */
    public void checkValidPayload(String payload, String purchasePayload) {
        if (!payload.equals(purchasePayload)) {
            if (mListener != null) {
                mListener.logCustomEvent(PurchaseValidator.PAYLOAD_MISMATCH.name());
            }
        }
    }

    /**
     * The certificate check runs before the blacklist check. If the log builder holds anything,
     * including tags left by earlier order-ID checks (the builder is never cleared), the combined
     * string is sent as one event and also printed.
     */
    public void doSignatureCheck(Context context) {
        checkSignature(context);///SIGNATURE VERIFICATION CODE
        checkLuckyPatcher(context);
        if (!TextUtils.isEmpty(mLogStrBuilder.toString())) {
            if (mListener != null) {
                mListener.logCustomEvent(getLogString());
                mListener.print(getLogString());
            }
        }
    }

    /**
     * Example: an ID starting with "GPA." passes, while "12999763169054705758" fails because its
     * first four characters are "1299". An ID shorter than four characters makes substring throw;
     * the exception is caught and the check ends without a report.
     */
    public void isValidOrderId(String orderId, boolean fromPurchaseFinish) {
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        try {
            String lucky_patcher_gp_model_prefix = orderId.substring(0, 4);
            if (!lucky_patcher_gp_model_prefix.equals(ORDER_PREFIX)) {
                if (mListener != null) {
                    isInvalidGpa = true;
                    mLogStrBuilder.append(PurchaseValidator.GPA_MISMATCH.getShortForm()).append("_");
                    mErrorCodeBuilder.append(PurchaseValidator.GPA_MISMATCH.getErrorCode());
                    // The event name tells a purchase finish apart from a restore, while the tag
                    // and error code are the same for both.
                    mListener.logCustomEvent(fromPurchaseFinish ?
                            PurchaseValidator.GPA_MISMATCH.name() : PurchaseValidator.GPA_MISMATCH_RESTORE.name());
                    mListener.logCustomEvent(getLogString());
                    mListener.print(getLogString());
                    mListener.print("ORDER ID: " + orderId);
                }
            } else {
                if (mListener != null) {
                    mListener.print("ORDER ID: " + orderId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    private void checkSignature(Context context) {
        try {
            MY_CERTIFICATE_STRING = context.getString(R.string.test_string);
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signature = packageInfo.signatures;
            // Debuggable builds return before the comparison, so they never set the flag.
            if ((context.getApplicationContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                return; //signature check not true for debug apk
            }
            // Only the first signature is compared, using its char-string form.
            if (!signature[0].toCharsString().equals(MY_CERTIFICATE_STRING)) {
                if (mListener != null) {
                    isInvalidCertificate = true;
                    mLogStrBuilder.append(PurchaseValidator.CERT_FAILED.getShortForm()).append("_");
                    mErrorCodeBuilder.append(PurchaseValidator.CERT_FAILED.getErrorCode());
                    mListener.logCustomEvent(PurchaseValidator.CERT_FAILED.name());
                    mListener.print(PurchaseValidator.CERT_FAILED.name());
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Missing package info counts as a failed check and is reported exactly like a
            // mismatch.
            if (mListener != null) {
                isInvalidCertificate = true;
                mLogStrBuilder.append(PurchaseValidator.CERT_FAILED.getShortForm()).append("_");
                mErrorCodeBuilder.append(PurchaseValidator.CERT_FAILED.getErrorCode());
                mListener.logCustomEvent(PurchaseValidator.CERT_FAILED.name());
                mListener.print(PurchaseValidator.CERT_FAILED.name());
            }
        }
    }

    private void checkLuckyPatcher(Context context) {
        if (isLuckyPatcherInstalled(context)) {
            if (mListener != null) {
                // Unlike the other checks, a blacklist hit sets no static flag.
                mLogStrBuilder.append(PurchaseValidator.LP_FOUND.getShortForm()).append("_");
                mErrorCodeBuilder.append(PurchaseValidator.LP_FOUND.getErrorCode());
                mListener.logCustomEvent(PurchaseValidator.LP_FOUND.name());
            }
        }
    }

    private boolean isLuckyPatcherInstalled(Context context) {
        for(int i=0; i<mLuckyPackageList.size(); i++) {
            if(packageExists(mLuckyPackageList.get(i), context)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any exception from getApplicationInfo, including NameNotFoundException for an absent
     * package, counts as not installed.
     */
    private boolean packageExists(String packageName, Context context) {
        ApplicationInfo info;
        try {
            info = context.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (Exception e) {
            return false;
        }
        return (info != null);
    }

    /**
     * Strips one trailing separator, so "C_L_" becomes "C_L". With an empty builder, substring
     * throws, the exception is caught and the empty string is returned.
     */
    public String getLogString() {
        String str = null;
        try {
            str = new String(mLogStrBuilder.toString());
            if (str.substring(str.length() - 1).equals("_")) {
                str = str.substring(0, str.length() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return str;
        }
        return str;
    }

    /**
     * Codes are joined without separators, e.g. "CL" after a certificate failure and a blacklist
     * hit.
     */
    public String getErrorCode() {
        return mErrorCodeBuilder.toString();
    }

    public String getUuid() {
        return mUid;
    }

    /**
     * If a UID is already held, the listener is told at once and no task starts. Otherwise a new
     * GetDeviceUID runs, and the listener is told on success and on error alike, so
     * onGetUidResponse means the lookup finished, not that it succeeded; after an error getUuid
     * stays empty.
     */
    public void assignUid() {
        if (!TextUtils.isEmpty(mUid)) {
            if (mListener != null) {
                mListener.onGetUidResponse();
            }
            return;
        }
        GetDeviceUID getDeviceUID = new GetDeviceUID(mContext);
        getDeviceUID.getDeviceUID(new GetDeviceUID.GetUIDListener() {
            @Override
            public void onSuccess(String uid) {
                mUid = uid;
                if (mListener != null) {
                    mListener.onGetUidResponse();
                }
            }

            @Override
            public void onError(String errorMessage) {
                if (mListener != null) {
                    mListener.onGetUidResponse();
                }
            }
        });
    }

    /**
     * Only the first call's context is kept; later calls return the existing instance whatever
     * context they pass.
     */
    public static PurchaseValidatorUtil getInstance(Context context) {
        if(_instance == null) {
            _instance = new PurchaseValidatorUtil(context);
        }
        return _instance;
    }

    /**
     * Callbacks supplied by the host: logCustomEvent receives enum names or the combined log
     * string, print receives diagnostic text, and onGetUidResponse marks the end of a UID lookup.
     */
    public interface PurchaseValidatorListener {

        void logCustomEvent(String eventName);

        void print(String logString);

        void onGetUidResponse();
    }

}
