/*
 * Drives the settings rows with synthetic touches and dialogs, then checks the results in
 * preferences, in the receiver's enabled state and in Robolectric's alarm and notification
 * shadows. It also covers the About and Log screens and the scheduled scan path: alarm, receiver,
 * service, notification and result screen. The tests share the preferences from
 * CommonUtil.getPerferencesInstance, the log directory on disk and the application's AlarmManager.
 * The default Locale is saved before each test and restored after it.
 */
package com.soltador.dupx;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltador.dupx.activity.AboutActivity;
import com.soltador.dupx.activity.DashboardActivity;
import com.soltador.dupx.activity.FilterResultActivity;
import com.soltador.dupx.activity.LogActivity;
import com.soltador.dupx.activity.SettingsActivity;
import com.soltador.dupx.activity.SplashActivity;
import com.soltador.dupx.components.FindDuplicatesAsync;
import com.soltador.dupx.util.CommonUtil;
import com.soltador.dupx.util.PreferencesManager;
import com.soltador.dupx.util.ScanScheduler;
import com.soltador.dupx.util.ScheduleScanReceiver;
import com.soltador.dupx.util.ScheduleScanService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings (language, scheduled scan), About, Logs and the scheduled scan. */
public class SettingsTest extends AppTestBase {

    /**
     * JUnit makes a new instance for every test, so this field holds the locale as it was before
     * that test ran.
     */
    private final Locale savedLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        // Puts the default back after each test, since the language test switches the app to
        // German.
        Locale.setDefault(savedLocale);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SettingsActivity openSettings() {
        return Robolectric.buildActivity(SettingsActivity.class, new Intent(app(), SettingsActivity.class)).setup().get();
    }

    /** A finger tap on a list row, as RecyclerItemClickListener reads it. */
    static void tapRow(RecyclerView list, int position) {
        // Idles first so the list is laid out and getChildAt(position) has real bounds.
        idle();
        View row = list.getChildAt(position);
        // The centre of the row in the list's coordinates; the events go to the list itself, whose
        // item touch listener works out which row was hit.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down, well short of a long press, so the gesture reads as a
        // tap.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search that checks the view itself before its children and returns null when
     * nothing matches. The test uses it to reach the dialog's language list inside the decor view.
     */
    static <T extends View> T firstOf(View view, Class<T> cls) {
        if (cls.isInstance(view)) {
            return cls.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = firstOf(((ViewGroup) view).getChildAt(i), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static PreferencesManager prefs() {
        return CommonUtil.getPerferencesInstance(app());
    }

    static int receiverState() {
        // Returns COMPONENT_ENABLED_STATE_DEFAULT until the app sets the receiver's state, so the
        // asserted ENABLED and DISABLED values show an explicit change.
        return app().getPackageManager().getComponentEnabledSetting(new ComponentName(app(), ScheduleScanReceiver.class));
    }

    /** Robolectric keeps the alarms per context's AlarmManager. */
    static ShadowAlarmManager alarms(Context context) {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void languageChoiceReopensAppInThatLocale() throws Exception {
        grantStorage();
        // 1572864 bytes is 1.5 × 1024 × 1024, which the German locale later shows with a comma as
        // "1,5MB".
        writeFile("DCIM/photo.jpg", new byte[1572864]);
        // Starting in English puts the selection marker on the first language row.
        prefs().setValue(PreferencesManager.PREF_LANGUAGE, "en");
        SettingsActivity settings = openSettings();
        RecyclerView rows = settings.findViewById(R.id.info_recyclerview);
        assertEquals("English (English)", rowText(rows, 0, R.id.txt_value));
        tapRow(rows, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        RecyclerView languages = firstOf(dialog.getWindow().getDecorView(), RecyclerView.class);
        idle();
        List<String> names = Arrays.asList(settings.getResources().getStringArray(R.array.language_list));
        assertTrue(names.size() >= 2);
        assertEquals(names.size(), languages.getAdapter().getItemCount());
        assertEquals(names.get(0), rowText(languages, 0, R.id.txt_language));
        // Only the current language's row shows the marker.
        assertEquals(View.VISIBLE, languages.getChildAt(0).findViewById(R.id.selection).getVisibility());
        assertEquals(View.GONE, languages.getChildAt(1).findViewById(R.id.selection).getVisibility());
        // The row is found by its shown name, so the test does not depend on where German sits in
        // the array.
        languages.getChildAt(names.indexOf("Deutsch (German)")).performClick();
        idle();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("de", prefs().getValue(PreferencesManager.PREF_LANGUAGE, ""));
        // Confirming the dialog saves the language and finishes settings; the app then restarts
        // through the splash screen into the dashboard.
        assertTrue(settings.isFinishing());
        final DashboardActivity dashboard = followTo(followTo(settings, SplashActivity.class).get(), DashboardActivity.class).get();
        // The dashboard's sizes are ready once its progress bar is gone.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dashboard.findViewById(R.id.progressbar).getVisibility() == View.GONE;
            }
        });
        assertEquals("de", dashboard.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("Images\n1,5MB", ((TextView) dashboard.findViewById(R.id.txt_Image)).getText().toString());
    }

    @Test
    public void scheduleChoiceSetsAndCancelsTheAlarm() {
        SettingsActivity settings = openSettings();
        RecyclerView rows = settings.findViewById(R.id.info_recyclerview);
        // With empty preferences the schedule row reads Never.
        assertEquals("Never", rowText(rows, 1, R.id.txt_value));
        tapRow(rows, 1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // List item 2 is the weekly choice, as the preference and row text checked below show.
        shadowOf(dialog.getListView()).performItemClick(2);
        idle();
        assertEquals(CommonUtil.ScheduleScanType.WEEKLY.getScanType(), prefs().getIntValue(PreferencesManager.PREF_SCHEDULE_SCAN, 0));
        assertEquals("Weekly", rowText(rows, 1, R.id.txt_value));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, receiverState());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms(settings).peekNextScheduledAlarm();
        assertEquals(7 * AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // The alarm's pending intent must target the receiver, which is what makes the receiver's
        // enabled state matter.
        assertEquals(ScheduleScanReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        tapRow(rows, 1);
        // Item 0, Never, removes the alarm and disables the receiver again.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        idle();
        assertEquals(CommonUtil.ScheduleScanType.NEVER.getScanType(), prefs().getIntValue(PreferencesManager.PREF_SCHEDULE_SCAN, 0));
        assertTrue(alarms(settings).getScheduledAlarms().isEmpty());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, receiverState());

        // Row 2 starts the About screen.
        tapRow(rows, 2);
        assertEquals(AboutActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    /** Daily and monthly alarms start at the coming midnight and repeat by a day and a month. */
    @Test
    public void scheduleTypesGiveTheirIntervals() {
        // Expected trigger is tomorrow at 00:00 with the current seconds kept. Dividing both times
        // by 60000 compares whole minutes since the epoch, so those seconds do not matter.
        Calendar midnight = Calendar.getInstance();
        midnight.add(Calendar.DATE, 1);
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        prefs().setIntValue(PreferencesManager.PREF_SCHEDULE_SCAN, CommonUtil.ScheduleScanType.DAILY.getScanType());
        ScanScheduler.setScheduleScan(app(), ScheduleScanReceiver.class);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms(app()).peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(midnight.getTimeInMillis() / 60000, alarm.getTriggerAtMs() / 60000);

        prefs().setIntValue(PreferencesManager.PREF_SCHEDULE_SCAN, CommonUtil.ScheduleScanType.MONTHLY.getScanType());
        ScanScheduler.setScheduleScan(app(), ScheduleScanReceiver.class);
        // Setting the schedule again replaces the daily alarm, so only one alarm is scheduled.
        assertEquals(1, alarms(app()).getScheduledAlarms().size());
        alarm = alarms(app()).peekNextScheduledAlarm();
        // The monthly interval is the number of days in the current month times a day; a 30-day
        // month gives 30 × INTERVAL_DAY.
        assertEquals(Calendar.getInstance().getActualMaximum(Calendar.DATE) * AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
    }

    @Test
    public void aboutShowsAppAndDeviceAndBackCloses() {
        SettingsActivity settings = openSettings();
        tapRow((RecyclerView) settings.findViewById(R.id.info_recyclerview), 2);
        AboutActivity about = followTo(settings, AboutActivity.class).get();
        RecyclerView rows = about.findViewById(R.id.info_recyclerview);
        idle();
        assertEquals("About", ((TextView) about.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("DupX", rowText(rows, 0, R.id.txt_title));
        // Row 0 holds the app name and version; row 2 holds the device model.
        assertEquals("Version 1.0", rowText(rows, 0, R.id.txt_value));
        assertTrue(rows.getAdapter().getItemCount() > 2);
        assertEquals(android.os.Build.MODEL, rowText(rows, 2, R.id.txt_value));
        about.findViewById(R.id.btnBack).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void logsListDeletionsNewestFirst() throws Exception {
        // Old logs are removed so the empty state appears; listFiles returns null when the folder
        // does not exist, which the loop allows for.
        File logDir = new File(CommonUtil.APP_LOG_PATH);
        File[] old = logDir.listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        LogActivity empty = Robolectric.buildActivity(LogActivity.class, new Intent(app(), LogActivity.class)).setup().get();
        TextView noLogs = empty.findViewById(R.id.txt_no_data);
        assertEquals(View.VISIBLE, noLogs.getVisibility());
        assertEquals("No logs yet", noLogs.getText().toString());

        logDir.mkdirs();
        // This older log's name carries 1000 as its number, so it sorts before the log the
        // deletion writes.
        try (FileWriter out = new FileWriter(new File(logDir, "Log_1000.log"))) {
            out.write("older log");
        }
        grantStorage();
        // Two files with the same text form one group, so one copy is checked and deleted.
        File first = writeFile("Download/first.txt", "same text".getBytes());
        File second = writeFile("Download/second.txt", "same text".getBytes());
        Intent scan = new Intent(app(), FilterResultActivity.class)
                .putExtra("CallType", CommonUtil.CallType.IMPLICIT.getCallType())
                .putExtra("FilterValue", new boolean[]{true, false, false, false, false, false});
        final FilterResultActivity results = Robolectric.buildActivity(FilterResultActivity.class, scan).setup().get();
        // The delete button shows once the scan has finished.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return results.findViewById(R.id.btn_delete).getVisibility() == View.VISIBLE;
            }
        });
        results.findViewById(R.id.btn_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog open right after confirming is remembered, so the wait goes on until a
        // different AlertDialog, the one shown after deleting, appears.
        final Dialog confirm = ShadowDialog.getLatestDialog();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != confirm && ShadowDialog.getLatestDialog() instanceof AlertDialog;
            }
        });
        String[] names = logDir.list();
        assertEquals(2, names.length);
        // The new log is whichever name is not Log_1000.log; stripping the non-digits leaves its
        // time, just as "Log_1000.log" would give 1000.
        long time = Long.parseLong((names[0].equals("Log_1000.log") ? names[1] : names[0]).replaceAll("\\D", ""));

        LogActivity logs = Robolectric.buildActivity(LogActivity.class, new Intent(app(), LogActivity.class)).setup().get();
        RecyclerView rows = logs.findViewById(R.id.info_recyclerview);
        idle();
        assertEquals(View.GONE, logs.findViewById(R.id.txt_no_data).getVisibility());
        assertEquals(2, rows.getAdapter().getItemCount());
        // The newest log comes first, titled with its date and time.
        assertEquals(CommonUtil.getLogDate(time) + " " + CommonUtil.getLogTime(time), rowText(rows, 0, R.id.txt_title));
        // Exactly one of the pair is gone; which one depends on the group's order, so the check is
        // an exclusive or.
        assertTrue(first.exists() != second.exists());
        assertTrue(rowText(rows, 0, R.id.txt_value).contains("Path : " + (first.exists() ? second : first).getPath()));
        assertEquals("older log", rowText(rows, 1, R.id.txt_value));
    }

    @Test
    public void alarmScanNotifiesAndOpensResults() throws Exception {
        // No storage grant yet, so the first scheduled scan finds nothing and says so.
        prefs().setIntValue(PreferencesManager.PREF_SCHEDULE_SCAN, CommonUtil.ScheduleScanType.DAILY.getScanType());
        ScanScheduler.setScheduleScan(app(), ScheduleScanReceiver.class);
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notice = runScheduledScan(notifications);
        assertEquals("No duplicate files found", shadowOf(notice).getContentText().toString());

        grantStorage();
        // Three equal 3-byte images and two equal 2-byte songs give 2+1 = 3 copies and 3+3+2 = 8
        // bytes, the numbers checked below.
        for (String name : new String[]{"DCIM/a.jpg", "DCIM/b.jpg", "Pictures/c.jpg"}) {
            writeFile(name, new byte[]{1, 2, 3});
        }
        writeFile("Music/a.mp3", new byte[]{4, 5});
        writeFile("Music/b.mp3", new byte[]{4, 5});
        // Clearing the notifications makes runScheduledScan wait for the new one instead of
        // returning the old.
        notifications.cancelAll();
        notice = runScheduledScan(notifications);
        assertEquals("Scan completed", shadowOf(notice).getContentTitle().toString());
        assertEquals("3 duplicate files found", shadowOf(notice).getContentText().toString());
        // The content intent holds several intents, and the last one opens the results.
        Intent[] saved = shadowOf(notice.contentIntent).getSavedIntents();
        Intent open = saved[saved.length - 1];
        assertEquals(FilterResultActivity.class.getName(), open.getComponent().getClassName());
        FilterResultActivity results = Robolectric.buildActivity(FilterResultActivity.class, open).setup().get();
        idle();
        // Two type headers, two groups and their five files.
        assertEquals(9, ((RecyclerView) results.findViewById(R.id.result_recyclerView)).getAdapter().getItemCount());
        // The title is built from the same format string with 3 files and 8 bytes.
        assertEquals(results.getString(R.string.txt_result_title, 3, CommonUtil.bytes2String(8)),
                ((TextView) results.findViewById(R.id.txt_title)).getText().toString());

        // an implicit scan with no listener set posts its result as well
        notifications.cancelAll();
        // Built directly with no listener set; the test then waits for the notification it posts.
        new FindDuplicatesAsync(app(), new boolean[]{true, false, false, false, false, false}, CommonUtil.CallType.IMPLICIT.getCallType()).execute();
        waitUntil(() -> shadowOf(notifications).size() > 0);
        assertEquals("3 duplicate files found", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText().toString());
    }

    /** Fires the scheduled alarm, runs the service the receiver starts and waits for its notification. */
    static Notification runScheduledScan(final NotificationManager notifications) throws Exception {
        // Firing the alarm sends its broadcast to the receiver, and the idle lets the receiver
        // run.
        alarms(app()).fireAlarm(alarms(app()).peekNextScheduledAlarm());
        idle();
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(ScheduleScanService.class.getName(), started.getComponent().getClassName());
        // The receiver must start exactly one service.
        assertNull(shadowOf(app()).getNextStartedService());
        // Robolectric records the service start but does not run it, so it is built and started by
        // hand with start id 1.
        Robolectric.buildService(ScheduleScanService.class, started).create().startCommand(0, 1);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(notifications).size() > 0;
            }
        });
        // Returns the first notification once at least one is posted; callers clear the old ones
        // first so this is the new one.
        return shadowOf(notifications).getAllNotifications().get(0);
    }
}
