/*
 * Schedules, cancels and reports periodic duplicate scans. setScheduleScan first cancels any
 * earlier schedule, then reads the schedule type from PreferencesManager. For daily, weekly or
 * monthly, it enables the given broadcast receiver class and sets an inexact repeating RTC_WAKEUP
 * alarm that broadcasts to it. cancelScheduleScan rebuilds the same PendingIntent (same class,
 * request code 1001) so the alarm manager matches and removes the earlier alarm, and it disables
 * the receiver. showNotification turns a finished scan's duplicate groups into a notification that
 * opens the results or the dashboard.
 */
package com.soltador.dupx.util;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.soltador.dupx.R;
import com.soltador.dupx.activity.DashboardActivity;
import com.soltador.dupx.activity.FilterResultActivity;
import com.soltador.dupx.model.FilterListData;
import com.soltador.dupx.model.ScanResultModel;

import java.util.ArrayList;
import java.util.Calendar;

public class ScanScheduler {

    /**
     * Used as the alarm's PendingIntent request code, the notification PendingIntent request code
     * and the notification id, so each new notification replaces the previous one.
     */
    public static int DAILY_REMINDER_REQUEST_CODE = 1001;
    static PreferencesManager mPreferenceManager;

    public static void setScheduleScan(Context context, Class<?> cls) {

        cancelScheduleScan(context, cls);
        mPreferenceManager = CommonUtil.getPerferencesInstance(context);
        int hour = 24;
        // 0 and 1 set no schedule; 2 is daily, 3 weekly and 4 monthly. Any other value above 1
        // enables the receiver but matches no case, so no alarm is set.
        int scanType = mPreferenceManager.getIntValue(PreferencesManager.PREF_SCHEDULE_SCAN, 0);
        Log.d("ScanType# : ", "" + scanType);
        if (scanType > 1) {
            ComponentName receiver = new ComponentName(context, cls);
            PackageManager pm = context.getPackageManager();

            pm.setComponentEnabledSetting(receiver,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
            Intent alarmIntent = new Intent(context, cls);
            PendingIntent pending = PendingIntent.getBroadcast(context, DAILY_REMINDER_REQUEST_CODE, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager myAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Calendar currCalendar = Calendar.getInstance();
            Calendar triggerTime = Calendar.getInstance();
            triggerTime.setTimeInMillis(System.currentTimeMillis());

            // Calendar is lenient by default, so hour 24 rolls over to 00:00 of the next day,
            // while seconds and milliseconds keep their current values. From Wednesday 15:20:30
            // this gives Thursday 00:00:30.
            triggerTime.set(Calendar.HOUR_OF_DAY, hour);
            triggerTime.set(Calendar.MINUTE, 0);
            if (triggerTime.before(currCalendar))

                triggerTime.add(Calendar.DATE, 1);

            switch (scanType) {
                case 2:
                    Log.d("DAILY", "DAILY");
                    myAlarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, triggerTime.getTimeInMillis(),
                            AlarmManager.INTERVAL_DAY, pending);
                    break;

                case 3:
                    Log.d("WEEKLY", "WEEKLY");
                    // Moves to the Sunday of the same calendar week, whose first day depends on
                    // the locale. With a Sunday-first week, a Thursday target falls back to the
                    // past Sunday, and adding 7 moves it to the coming Sunday at midnight.
                    triggerTime.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                    if (triggerTime.before(currCalendar))
                        triggerTime.add(Calendar.DATE, 7);
                    myAlarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, triggerTime.getTimeInMillis(),
                            7 * AlarmManager.INTERVAL_DAY, pending);
                    break;

                case 4:
                    Log.d("MONTHLY", "MONTHLY");
                    // Moves the date to the coming 1st of a month: the current month's when the
                    // roll to midnight crossed into it, else the next month's. The interval is
                    // the length of this month: in a 30-day month, 30 * INTERVAL_DAY.
                    triggerTime.set(Calendar.DAY_OF_MONTH, 1);
                    if (triggerTime.before(currCalendar))
                        triggerTime.add(Calendar.MONTH, 1);
                    // The interval uses the length of the month containing now, not of the target
                    // month, and stays fixed for every later repeat.
                    int maxDay = currCalendar.getActualMaximum(Calendar.DATE);
                    int currDay = currCalendar.get(Calendar.DATE);
                    long interval = AlarmManager.INTERVAL_DAY * maxDay;
                    Log.d("MONTHLY", "Max : " + maxDay + " Elapsed : " + currDay + " Interval : " + interval);
                    myAlarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, triggerTime.getTimeInMillis(),
                            interval, pending);
                    break;
            }
        }
    }

    public static void cancelScheduleScan(Context context, Class<?> cls) {
        ComponentName receiver = new ComponentName(context, cls);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);

        Intent alarmIntent = new Intent(context, cls);
        // Cancels the existing Alarms for same
        PendingIntent pending = PendingIntent.getBroadcast(context, DAILY_REMINDER_REQUEST_CODE, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager myAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Matching relies on the Intent and request code equalling those used in setScheduleScan.
        // getBroadcast with FLAG_UPDATE_CURRENT also creates a PendingIntent when none exists, so
        // cancelling works even if nothing was scheduled.
        myAlarmManager.cancel(pending);
        pending.cancel();
    }

    public static void showNotification(Context context, ArrayList<FilterListData> list) {
        // NOTIFICATION
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        PendingIntent pendingIntent;

        String msg = "";

        String notificationTitle = context.getString(R.string.txt_scan_completed);
        Intent notificationIntent;

        // An empty list shows the no-duplicates message and opens the dashboard instead; a null
        // list throws here.
        if (list.size() > 0) {
            int duplicatesCount = 0;
            for (int i = 0; i < list.size(); i++) {
                // Each group holds one original plus its copies, so it adds size - 1: groups of 3
                // and 2 files give 2 + 1 = 3 duplicates.
                duplicatesCount = duplicatesCount + list.get(i).getFileListInfos().size() - 1;
            }
            msg = context.getString(R.string.txt_found, duplicatesCount);
            ScanResultModel scanResultModel = new ScanResultModel();
            scanResultModel.setFilterListDatas(list);
            notificationIntent = new Intent(context, FilterResultActivity.class);
            notificationIntent.putExtra("CallType", CommonUtil.CallType.EXPLICIT.getCallType());
            // The result list travels inside the intent as a byte array extra built by
            // CommonUtil.toByteArray.
            notificationIntent.putExtra("ResultData", CommonUtil.toByteArray(scanResultModel));

        } else {
            msg = context.getResources().getString(R.string.txt_no_duplicates_found);
            notificationIntent = new Intent(context, DashboardActivity.class);
        }

        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // The back stack is built from the declared parents of FilterResultActivity for both
        // targets, including the dashboard case.
        stackBuilder.addParentStack(FilterResultActivity.class);
        stackBuilder.addNextIntent(notificationIntent);
        // FLAG_UPDATE_CURRENT replaces the extras of a still-pending intent with this request
        // code, so the tap always carries the latest result.
        pendingIntent = stackBuilder.getPendingIntent(DAILY_REMINDER_REQUEST_CODE, PendingIntent.FLAG_UPDATE_CURRENT);

        int icon = R.mipmap.ic_launcher_round;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            icon = R.drawable.icon_notification;

        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentTitle(notificationTitle)
                .setContentText(msg)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setSmallIcon(icon)
                .setContentIntent(pendingIntent);

        Notification notification = builder
                .build();
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(DAILY_REMINDER_REQUEST_CODE, notification);
        // NOTIFICATION END

    }

}
