/*
 * Static helpers that build fixed storage paths, create the DupX and Backup folders, and copy
 * files or read and write JSON text. They also format sizes, durations and dates, check and
 * request runtime permissions, sort extensions into media kinds, make bitmaps and thumbnails, and
 * convert Parcelables and images to bytes or Base64. All methods are stateless except the date
 * helpers, which share four static SimpleDateFormat instances, and the class exposes mutable
 * static flags that any caller can change. Path constants are computed once when the class loads,
 * so the application context in AppManager must already be set by then.
 */
package com.soltador.dupx.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.provider.Telephony;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.widget.Toast;

import com.google.gson.Gson;
import com.soltador.dupx.R;
import com.soltador.dupx.app.AppManager;
import com.soltador.dupx.model.FileListInfo;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Common utilities used across the application
 */
public class CommonUtil {

    /**
     * Keys and values shared across the app; PREFIX_OTG marks paths that start with the otg:/
     * scheme rather than a file-system path.
     */
    public static final String CALL_TYPE = "CallType";
    public static final String RESULT_DATA = "ResultData";
    public static final String FILTER_VALUE = "FilterValue";
    public static final String LOCALE_DEFAULT = "en";
    public static final String PREFIX_OTG = "otg:/";
    public static final Uri applink = Uri.parse("https://play.google.com/store/apps/details?id=com.soltador.dupx");
    /**
     * Resolved during class initialization, so touching any member of this class before
     * AppManager.baseContext is assigned fails with a NullPointerException in the static
     * initializer.
     */
    public static final String APP_BASE_PATH = AppManager.baseContext.getFilesDir().getPath();
    public static final String BASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String ROOT_DIR = "DupX";
    /**
     * ROOT_PATH and LOG_PATH live on shared external storage, while APP_LOG_PATH sits under the
     * app-private files directory; the two log locations are distinct.
     */
    public static final String ROOT_PATH = BASE_PATH + File.separator + ROOT_DIR;
    public static final String LOG_DIR = "Log";
    public static final String LOG_PATH = ROOT_PATH + File.separator + LOG_DIR;
    public static final String APP_LOG_PATH = APP_BASE_PATH + File.separator + LOG_DIR;
    public static final String BACKUP_DIR = "Backup";
    /**
     * Request codes 100 to 103 let onRequestPermissionsResult tell apart which of the four
     * permission checks below launched the request.
     */
    public static final int REQUEST_CODE_READ_WRITE_PERMISSION_STORAGE = 0x64;
    public static final int REQUEST_CODE_READ_WRITE_PERMISSION_CONTACTS = 0x65;
    public static final int REQUEST_CODE_READ_WRITE_PERMISSION_CALL_LOGS = 0x66;
    public static final int REQUEST_CODE_READ_WRITE_PERMISSION_SMS = 0x67;
    /**
     * Binary units held as doubles so the divisions in bytes2String keep their fractions; for
     * example 1,572,864 / SPACE_MB is 1.5.
     */
    public static final double SPACE_KB = 1024;
    public static final double SPACE_MB = 1024 * SPACE_KB;
    public static final double SPACE_GB = 1024 * SPACE_MB;
    public static final double SPACE_TB = 1024 * SPACE_GB;
    /**
     * Splits path strings on the forward slash.
     */
    public static final Pattern DIR_SEPARATOR = Pattern.compile("/");
    /**
     * Single-column projections for MediaStore queries: the thumbnail file path and the video row
     * id.
     */
    public static String[] thumbColumns = {MediaStore.Images.Thumbnails.DATA};
    public static String[] mediaColumns = {MediaStore.Video.Media._ID};
    public static boolean FILTER_STATE = false;
    /**
     * SimpleDateFormat is not thread-safe, so these shared instances must be used from one thread
     * at a time. All four use the device's default locale and time zone.
     */
    private static final SimpleDateFormat DATE_WITH_MINUTES = new SimpleDateFormat("MMM dd yyyy | hh:mm a");
    private static final SimpleDateFormat LOG_SAVE_FORMAT = new SimpleDateFormat("ddMMMyyyy_hh:mm");
    private static final SimpleDateFormat DATE = new SimpleDateFormat("MMM/dd/yyyy");
    private static final SimpleDateFormat TIME = new SimpleDateFormat("hh:mm:ss a");
    public static boolean loaderFlag = false;
    /**
     * Paths relative to a storage root, with no leading separator, so callers must join them onto
     * a base path themselves.
     */
    public static String DATA = "Android/data";
    public static String MEDIA = "Android/media";
    public static String OBB = "Android/obb";
    public static String WHATS_APP_IMG = "WhatsApp/Media/WhatsApp Images/Sent";
    public static String WHATS_APP_VID = "WhatsApp/Media/WhatsApp Video/Sent";
    public static String WHATS_APP_DOC = "WhatsApp/Media/WhatsApp Documents/Sent";
    public static String WHATS_APP_AUD = "WhatsApp/Media/WhatsApp Audio/Sent";
    public static String WHATS_APP_GIF = "WhatsApp/Media/WhatsApp Animated Gifs/Sent";

    /**
     * Create root directory in external storage
     *
     * @return true if root directory created, else false
     */
    public static boolean CreateRootDirectory() {
        // mkdir creates only the last path segment, so this relies on the external storage root
        // already existing; an existing entry is reported as success without being created again.
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ROOT_DIR);
        if (!mediaStorageDir.exists()) {
            return mediaStorageDir.mkdir();
        }
        return true;
    }

    /**
     * Creates DupX/Backup, making the root first because mkdir cannot create both levels in one
     * call; returns false if either level fails.
     */
    public static boolean CreateBackupDirectory() {
        if (CreateRootDirectory()) {
            File mediaStorageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ROOT_DIR + File.separator + BACKUP_DIR);
            if (!mediaStorageDir.exists()) {
                return mediaStorageDir.mkdir();
            }
            return true;
        }
        return false;
    }

    /**
     * Any existing dst is deleted first. Returns false when the copy failed or stopped partway;
     * both files are closed either way.
     */
    public static boolean copyFile(File src, File dst) {
        try {
            if (dst.exists())
                dst.delete();
            // Both streams are opened by try-with-resources and closed in reverse order even when
            // the copy throws, before the outer catch turns the failure into false.
            try (FileInputStream in = new FileInputStream(src);
                 FileOutputStream out = new FileOutputStream(dst)) {

                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                // read returns -1 only at end of stream; only len bytes are written because the
                // final read usually fills just part of the 1 KB buffer.
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
                out.flush();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Serializes the whole list with Gson and overwrites FileListLog.txt at the external storage
     * root; getBytes uses the platform default charset, and any error is only printed.
     */
    public static void WriteResultLog(ArrayList<FileListInfo> mBackupData) {
        Gson gson = new Gson();
        String json = gson.toJson(mBackupData);
        File file = new File(Environment.getExternalStorageDirectory(), "FileListLog.txt");
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(json.getBytes());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Chooses the largest unit the value reaches: bytes and KB are shown with no decimals, MB and
     * GB with up to two. Grouping and decimal separators follow the default locale. For example,
     * 1,572,864 gives 1.5MB, and 1,000 gives 1,000B with a trailing space that the other units
     * lack.
     */
    public static String bytes2String(long sizeInBytes) {
        NumberFormat nf = new DecimalFormat();
        nf.setMaximumFractionDigits(0);
        NumberFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(2);
        try {
            if (sizeInBytes < SPACE_KB) {
                return nf.format(sizeInBytes) + "B ";
            } else if (sizeInBytes < SPACE_MB) {
                return nf.format(sizeInBytes / SPACE_KB) + "KB";
            } else if (sizeInBytes < SPACE_GB) {
                return df.format(sizeInBytes / SPACE_MB) + "MB";
            } else if (sizeInBytes >= SPACE_GB) {
                return df.format(sizeInBytes / SPACE_GB) + "GB";
            }
        } catch (Exception e) {
        }
        return sizeInBytes + "B ";
    }

    /**
     * Reads the file into a buffer sized by available() and decodes it as UTF-8; returns null when
     * the file cannot be opened or read, so callers must check for null.
     */
    public static String readJsonFromPath(String jsonPath) {
        String json = null;
        InputStream is = null;
        try {
            is = new FileInputStream(jsonPath);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return json;
    }

    /**
     * Replaces any existing file with jsonString written through FileWriter in the default
     * charset; exceptions from opening or writing are swallowed and reported only as a false
     * result.
     */
    public static boolean writeJsonToPath(String jsonPath, String jsonString) {
        BufferedWriter out = null;
        boolean flag = false;
        try {
            File file = new File(jsonPath);
            if (file.exists())
                file.delete();
            out = new BufferedWriter(new FileWriter(file));
            out.write(jsonString);
            // Set only after write returns, so a failure while opening or writing leaves the
            // result false.
            flag = true;
        } catch (Exception e) {
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return flag;
    }

    /**
     * Formats the elapsed time as H:M:S with no zero padding; whole days are removed first.
     * Example: 90,061,000 ms (one day, one hour, one minute, one second) gives 1:1:1, and
     * 3,725,000 ms gives 1:2:5.
     */
    public static String timeDifference(long startTime, long endTime) {
        String toReturn = "";
        long different = endTime - startTime;

        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;

        // Keeps only the remainder within one day, so elapsedHours is always below 24 for
        // non-negative spans.
        different = different % daysInMilli;

        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;

        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;

        long elapsedSeconds = different / secondsInMilli;

        toReturn += elapsedHours + ":";
        toReturn += elapsedMinutes + ":";
        toReturn += elapsedSeconds;
        return toReturn;
    }

    /**
     * Below API 16 the storage permissions are treated as already granted. Otherwise, if either
     * storage permission is missing, both are requested together and false is returned at once.
     * The user's answer arrives later in the Activity's onRequestPermissionsResult with code 100.
     * The context must be an Activity or the cast throws ClassCastException.
     */
    public static boolean isReadWritePermissionEnabled(final Context context) {
        // Asking user for permission for devices with android version 4.1+
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return true;
        }

        int hasPermissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int hasReadPermissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (hasPermissionCheck== PackageManager.PERMISSION_GRANTED && hasReadPermissionCheck == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_CODE_READ_WRITE_PERMISSION_STORAGE);
            return false;
        }
    }

    /**
     * Same flow as the storage check but also needs both contacts permissions; any single missing
     * permission re-requests all four under code 101.
     */
    public static boolean isReadWriteContactsPermissionEnabled(final Context context) {
        // Asking user for permission for devices with android version 4.1+
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return true;
        }

        int hasPermissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int hasReadPermissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        int hasContactWritePermissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CONTACTS);
        int hasContactReadPermissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS);
        if (hasPermissionCheck == PackageManager.PERMISSION_GRANTED && hasReadPermissionCheck == PackageManager.PERMISSION_GRANTED && hasContactWritePermissionCheck == PackageManager.PERMISSION_GRANTED && hasContactReadPermissionCheck == PackageManager.PERMISSION_GRANTED) {
            return true;
        }else {
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS}, REQUEST_CODE_READ_WRITE_PERMISSION_CONTACTS);
            return false;
        }
    }

    /**
     * Needs storage, contacts and call log read/write, six permissions in all; one missing
     * permission re-requests all six under code 102.
     */
    public static boolean isReadWriteCallLogPermissionEnabled(final Context context) {
        // Asking user for permission for devices with android version 4.1+
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return true;
        }
        int hasPermissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int hasReadPermissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        int hasContactWritePermissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CONTACTS);
        int hasContactReadPermissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS);
        int hasCallLogWritePermissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALL_LOG);
        int hasCallLogReadPermissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG);
        if (hasPermissionCheck == PackageManager.PERMISSION_GRANTED && hasReadPermissionCheck == PackageManager.PERMISSION_GRANTED && hasContactWritePermissionCheck == PackageManager.PERMISSION_GRANTED && hasContactReadPermissionCheck == PackageManager.PERMISSION_GRANTED && hasCallLogWritePermissionCheck == PackageManager.PERMISSION_GRANTED && hasCallLogReadPermissionCheck == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CALL_LOG, Manifest.permission.READ_CALL_LOG}, REQUEST_CODE_READ_WRITE_PERMISSION_CALL_LOGS);
            return false;
        }
    }

    /**
     * Requires both storage permissions plus READ_SMS; no SMS write permission is checked. A
     * missing one re-requests all three under code 103.
     */
    public static boolean isReadWriteSMSPermissionEnabled(final Context context) {
        // Asking user for permission for devices with android version 4.1+
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return true;
        }

        int hasPermissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int hasReadPermissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        int hasReadSmsCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_SMS);
        if (hasPermissionCheck == PackageManager.PERMISSION_GRANTED && hasReadPermissionCheck == PackageManager.PERMISSION_GRANTED && hasReadSmsCheck == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_SMS}, REQUEST_CODE_READ_WRITE_PERMISSION_SMS);
            return false;
        }
    }

    /**
     * Decodes at full resolution with default options; BitmapFactory returns null when the file is
     * missing or not a decodable image.
     */
    public static Bitmap getBitmapFromFilePath(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        return BitmapFactory.decodeFile(new File(filePath).getAbsolutePath(), options);
    }


    /**
     * Decodes the full image into memory first, then ThumbnailUtils scales and center-crops it to
     * 160 by 160 pixels.
     */
    public static Bitmap getImageThumbnail(String filepath) {
        Bitmap bitmap = BitmapFactory.decodeFile(filepath);
        return ThumbnailUtils.extractThumbnail(bitmap, 160, 160);
    }


    /**
     * Each call loads the font asset again and returns a new Typeface object.
     */
    public static Typeface getRobotoBlack(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "font/Roboto-Black.ttf");
    }

    public static Typeface getRobotoRegular(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "font/Roboto-Regular.ttf");
    }

    /**
     * Asks the platform for the smallest video thumbnail kind, taken from a frame of the video
     * file.
     */
    public static Bitmap getVideoThumbnail(String filepath) {
        return ThumbnailUtils.createVideoThumbnail(filepath, MediaStore.Video.Thumbnails.MICRO_KIND);
    }

    /**
     * Each constant carries a fixed int code starting at 1; the field's default of 1 is always
     * overwritten by the constructor.
     */
    public static enum CallType {
        IMPLICIT(1), EXPLICIT(2);
        int callType = 1;

        CallType(int callType) {
            this.callType = callType;
        }

        public int getCallType() {
            return callType;
        }
    }

    public static enum ScheduleScanType {
        NEVER(1), DAILY(2), WEEKLY(3), MONTHLY(4);
        int scanType = 1;

        ScheduleScanType(int scanType) {
            this.scanType = scanType;
        }

        public int getScanType() {
            return scanType;
        }
    }

    /**
     * Codes 1 to 5 follow the order of the IsImage, IsAudio, IsVideo and IsDocument checks, with
     * OTHER for anything left.
     */
    public static enum FileType {
        IMAGE(1), AUDIO(2), VIDEO(3), DOC(4), OTHER(5);
        int fileType = 1;

        FileType(int fileType) {
            this.fileType = fileType;
        }

        public int getFileType() {
            return fileType;
        }
    }

    /**
     * ext is the bare extension without a dot, matched case-insensitively; a null ext throws
     * NullPointerException.
     */
    public static boolean IsImage(String ext) {
        return ext.equalsIgnoreCase("JPEG") || ext.equalsIgnoreCase("JPG") || ext.equalsIgnoreCase("PNG") || ext.equalsIgnoreCase("GIF") || ext.equalsIgnoreCase("TIF") || ext.equalsIgnoreCase("TIFF") || ext.equalsIgnoreCase("EXIF") || ext.equalsIgnoreCase("BMP") || ext.equalsIgnoreCase("RAW") || ext.equalsIgnoreCase("WMP") || ext.equalsIgnoreCase("CDR") || ext.equalsIgnoreCase("PICT") || ext.equalsIgnoreCase("OFX") || ext.equalsIgnoreCase("PUB") || ext.equalsIgnoreCase("EPS") || ext.equalsIgnoreCase("DWG") || ext.equalsIgnoreCase("DXF") || ext.equalsIgnoreCase("ICO") || ext.equalsIgnoreCase("SVG") || ext.equalsIgnoreCase("PSD");
    }

    public static boolean IsAudio(String ext) {
        return ext.equalsIgnoreCase("AIF") || ext.equalsIgnoreCase("IFF") || ext.equalsIgnoreCase("M3U") || ext.equalsIgnoreCase("M4A") || ext.equalsIgnoreCase("MID") || ext.equalsIgnoreCase("MP3") || ext.equalsIgnoreCase("MPA") || ext.equalsIgnoreCase("WAV") || ext.equalsIgnoreCase("WMA") || ext.equalsIgnoreCase("OGG") || ext.equalsIgnoreCase("AAC");
    }

    /**
     * MPG and SWF also appear in IsDocument, so for those extensions the order in which a caller
     * runs the checks decides the category.
     */
    public static boolean IsVideo(String ext) {
        return ext.equalsIgnoreCase("3G2") || ext.equalsIgnoreCase("3GP") || ext.equalsIgnoreCase("3GPP") || ext.equalsIgnoreCase("MKV") || ext.equalsIgnoreCase("ASF") || ext.equalsIgnoreCase("ASX") || ext.equalsIgnoreCase("AVI") || ext.equalsIgnoreCase("FLV") || ext.equalsIgnoreCase("MOV") || ext.equalsIgnoreCase("MP4") || ext.equalsIgnoreCase("MPG") || ext.equalsIgnoreCase("SWF") || ext.equalsIgnoreCase("VOB") || ext.equalsIgnoreCase("WMV");
    }

    public static boolean IsDocument(String ext) {
        return ext.equalsIgnoreCase("DOC") || ext.equalsIgnoreCase("DOCX") || ext.equalsIgnoreCase("LOG") || ext.equalsIgnoreCase("MSG") || ext.equalsIgnoreCase("RTF") || ext.equalsIgnoreCase("TXT") || ext.equalsIgnoreCase("JAVA") || ext.equalsIgnoreCase("JSON") || ext.equalsIgnoreCase("WPD") || ext.equalsIgnoreCase("WPS") || ext.equalsIgnoreCase("MPG") || ext.equalsIgnoreCase("SWF") || ext.equalsIgnoreCase("CSV") || ext.equalsIgnoreCase("DAT") || ext.equalsIgnoreCase("EFX") || ext.equalsIgnoreCase("GBR") || ext.equalsIgnoreCase("KEY") || ext.equalsIgnoreCase("PPS") || ext.equalsIgnoreCase("PPT") || ext.equalsIgnoreCase("PPTX") || ext.equalsIgnoreCase("SDF") || ext.equalsIgnoreCase("VCF") || ext.equalsIgnoreCase("PDF") || ext.equalsIgnoreCase("XML");
    }

    /**
     * Toast must be shown from a thread with a Looper, normally the UI thread.
     */
    public static void ShowLongToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void ShowToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The added 0.5 lets a later cast to int round to the nearest pixel instead of truncating; the
     * float itself keeps the extra half, e.g. 10 dp at density 2.0 returns 20.5.
     */
    public static float dp2px(Resources resources, float dp) {
        final float scale = resources.getDisplayMetrics().density;
        return dp * scale + 0.5f;
    }

    /**
     * Uses scaledDensity so the result follows the user's font size setting; no rounding offset is
     * added here.
     */
    public static float sp2px(Resources resources, float sp) {
        final float scale = resources.getDisplayMetrics().scaledDensity;
        return sp * scale;
    }

    /**
     * Calls initializeInstance before getInstance so the singleton is available even on first use.
     */
    public static PreferencesManager getPerferencesInstance(Context context) {
        PreferencesManager.initializeInstance(context);
        return PreferencesManager.getInstance();
    }

    /**
     * These four share static formatters, so calls must not overlap across threads.
     */
    public static String getDate(long time) {
        return DATE_WITH_MINUTES.format(time);
    }

    /**
     * hh is a 12-hour field and this pattern has no AM/PM marker, so a morning and an afternoon
     * time with the same clock reading give the same text.
     */
    public static String getLogSave(long time) {
        return LOG_SAVE_FORMAT.format(time);
    }

    public static String getLogDate(long time) {
        return DATE.format(time);
    }

    public static String getLogTime(long time) {
        return TIME.format(time);
    }

    /**
     * The bytes are copied out by marshall before recycle returns the Parcel to the pool; the
     * Parcel must not be used after that.
     */
    public static byte[] toByteArray(Parcelable parcelable) {
        Parcel parcel = Parcel.obtain();
        parcelable.writeToParcel(parcel, 0);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return bytes;
    }

    /**
     * The creator must match the type whose writeToParcel produced the bytes, or the fields are
     * read in the wrong order.
     */
    public static <T> T toParcelable(byte[] bytes, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        // Rewind before reading the unmarshalled data
        parcel.setDataPosition(0);
        T result = creator.createFromParcel(parcel);
        parcel.recycle();
        return result;
    }

    /**
     * Fixed 20 ms pause; when interrupted the exception is only printed, and the thread's
     * interrupt status stays cleared after return.
     */
    public static void sleep() {
        try {
            Thread.sleep(20L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean isSmsBackupDefaultSmsApp(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String packageName = Telephony.Sms.getDefaultSmsPackage(context);
            if (context.getPackageName().equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Base64.DEFAULT inserts line breaks in long output, and decodeImage uses the same flag so it
     * accepts them.
     */
    public static String encodeImage(byte[] imageByteArray) {
        return Base64.encodeToString(imageByteArray, Base64.DEFAULT);
    }

    /**
     * Throws IllegalArgumentException when the string is not valid Base64.
     */
    public static byte[] decodeImage(String imageDataString) {
        return Base64.decode(imageDataString, Base64.DEFAULT);
    }

    /**
     * At most two decimals with trailing zeros dropped, using the default locale's separator: 2.50
     * becomes 2.5 and 3.0 becomes 3.
     */
    public static String floatForm(double d) {
        return new DecimalFormat("#.##").format(d);
    }

    public static void shareApp(Context mContext) {
        try {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, mContext.getString(R.string.app_name));
            // applink already has a query string, so the language parameter is appended with an
            // ampersand.
            sendIntent.putExtra(Intent.EXTRA_TEXT, "\nLet me recommend you this application\n\n" + applink + "&hl=en \n\n");
            // Shows a chooser titled "Choose one"; any exception, such as no app to handle the
            // share, is swallowed silently.
            mContext.startActivity(Intent.createChooser(sendIntent, "Choose one"));
        } catch (Exception e) {
        }
    }
}
