/*
 * Drives the dashboard with real files under the storage root and checks what the user sees: box
 * texts, chart slices and stored sizes, the flags a scan carries, what the side menu opens, and
 * how storage permission is asked for. The helpers tap the chart through the window so touch
 * routing is real, and they read activity starts one at a time, so each assertion about a start
 * consumes it.
 */
package com.soltador.dupx;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.soltador.dupx.activity.DashboardActivity;
import com.soltador.dupx.activity.FilterResultActivity;
import com.soltador.dupx.activity.LogActivity;
import com.soltador.dupx.activity.SettingsActivity;
import com.soltador.dupx.resideMenu.ResideMenu;
import com.soltador.dupx.resideMenu.ResideMenuItem;
import com.soltador.dupx.util.CommonUtil;
import com.soltador.dupx.util.PreferencesManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The dashboard: storage chart, scan choice, side menu and storage permission. */
public class DashboardTest extends AppTestBase {

    @Test
    @Config(shadows = ShadowSdCard.class)
    public void chartShowsSizesKeepsThemAndAnalysesSdCard() throws Exception {
        grantStorage();
        // One file per box with distinct sizes: images 3000, audio 2048, videos 4096, documents
        // 1500, others 700.
        writeFiles("DCIM/photo.jpg", 3000, "Music/song.mp3", 2048, "Movies/clip.mp4", 4096, "Documents/report.pdf", 1500, "Download/app.apk", 700);
        new File(sdCard(), "DCIM").mkdirs();
        // Only the SD card holds this 5000-byte image, so its analysis must give 5000 for images
        // and 0 for every other box.
        Files.write(new File(sdCard(), "DCIM/card.png").toPath(), new byte[5000]);
        DashboardActivity dashboard = analysed(launch().get());
        assertBoxes(dashboard, 3000, 2048, 4096, 1500, 700);
        // The total is the primary root's total space, formatted the way the app formats sizes.
        assertEquals("Total\n" + CommonUtil.bytes2String(storageRoot().getTotalSpace()), text(dashboard, R.id.centertexttotal));
        assertTrue(text(dashboard, R.id.centertextfree).endsWith("\nFree"));
        PieChart chart = dashboard.findViewById(R.id.piechart);
        // Six slices: one per box plus free space, which the next test reaches just left of the
        // top.
        assertEquals(6, chart.getData().getDataSet().getEntryCount());
        // The analysis is stored as the five sizes, comma-joined in box order.
        assertEquals("3000,2048,4096,1500,700", CommonUtil.getPerferencesInstance(dashboard).getValue(PreferencesManager.PREF_INTENAL_VALUE, ""));
        // Five degrees right of the top lands in the first slice, images.
        tapChart(chart, 5);
        assertEquals("Images", text(dashboard, R.id.chart_info));

        assertVisibility(View.VISIBLE, dashboard, R.id.icon_sdcard, R.id.txt_sdcard);
        dashboard.findViewById(R.id.icon_sdcard).performClick();
        // Runs the main looper until the SD card's indicator shows, before reading the boxes.
        waitUntil(() -> dashboard.findViewById(R.id.indicator_sdcard).getVisibility() == View.VISIBLE);
        assertBoxes(dashboard, 5000, 0, 0, 0, 0);

        // A 9000-byte image written after the first analysis must not show. The relaunched
        // dashboard keeps the stored 3000 for images and never shows the progress bar.
        writeFile("DCIM/later.jpg", new byte[9000]);
        DashboardActivity later = launch().get();
        assertVisibility(View.GONE, later, R.id.progressbar);
        assertBoxes(later, 3000, 2048, 4096, 1500, 700);
    }

    @Test
    public void analysisSkipsHiddenAppDataAndUnlistedExtensions() throws Exception {
        grantStorage();
        // Marked as analysed, but no sizes stored: the dashboard analyses again.
        CommonUtil.getPerferencesInstance(RuntimeEnvironment.getApplication()).setBooleanValue(PreferencesManager.PREF_INTENAL, false);
        // The expected boxes imply the rules. a.JPG counts despite its upper-case extension. The
        // .thumbnails and Android/data files count nowhere, and neither do the gz, backup, 001 and
        // exo files. d.swf goes to videos, i.json to documents and j.bin to others.
        writeFiles("DCIM/a.JPG", 1000, ".thumbnails/b.jpg", 7, "Android/data/x/c.jpg", 11, "Movies/d.swf", 100, "Download/e.gz", 13,
                "Download/f.backup", 17, "Download/g.001", 19, "Download/h.exo", 23, "Download/i.json", 300, "Download/j.bin", 200);
        DashboardActivity dashboard = analysed(launch().get());
        assertBoxes(dashboard, 1000, 0, 100, 300, 200);
        // Without ShadowSdCard there is a single volume, so the SD card icon and label stay
        // hidden.
        assertVisibility(View.GONE, dashboard, R.id.icon_sdcard, R.id.txt_sdcard);
        // Five degrees left of the top lands in the last slice, free space.
        tapChart(dashboard.findViewById(R.id.piechart), -5);
        assertEquals("Free", text(dashboard, R.id.chart_info));
    }

    @Test
    public void scanChoiceTogglesBoxesAndStartsScanWithFlags() throws Exception {
        grantStorage();
        writeFile("DCIM/photo.jpg", new byte[100]);
        DashboardActivity dashboard = launch().get();
        View scan = dashboard.findViewById(R.id.layout_scan);
        // Before any box is chosen, the scan area is disabled and its button is half transparent,
        // and a click starts nothing.
        assertFalse(scan.isEnabled());
        assertEquals(0.5f, dashboard.findViewById(R.id.btn_startscan).getAlpha(), 0f);
        click(dashboard, R.id.layout_scan);
        assertNull(shadowOf(dashboard).getNextStartedActivity());

        click(dashboard, R.id.layout_image);
        assertVisibility(View.VISIBLE, dashboard, R.id.img_selection);
        assertEquals(R.drawable.bg_box_selected, background(dashboard, R.id.layout_image));
        assertTrue(scan.isEnabled());
        // A second click on the same box clears it, and with nothing chosen the scan area is
        // disabled again.
        click(dashboard, R.id.layout_image);
        assertVisibility(View.GONE, dashboard, R.id.img_selection);
        assertEquals(R.drawable.bg_box, background(dashboard, R.id.layout_image));
        assertFalse(scan.isEnabled());

        click(dashboard, R.id.layout_audio, R.id.layout_doc, R.id.layout_scan);
        // The flag order is full scan, images, audio, videos, documents, others. With audio and
        // documents chosen, indexes 2 and 4 are true.
        assertScanStarted(dashboard, false, false, true, false, true, false);

        // Choosing the remaining three makes all five chosen, which the dashboard turns into a
        // full scan: the box grid hides and only the full-scan flag is sent.
        click(dashboard, R.id.layout_image, R.id.layout_video, R.id.layout_other);
        assertVisibility(View.VISIBLE, dashboard, R.id.all_selection);
        assertEquals(R.drawable.bg_box_selected, background(dashboard, R.id.layout_fullscan));
        assertVisibility(View.GONE, dashboard, R.id.layout_first_row, R.id.layout_doc, R.id.layout_other);
        click(dashboard, R.id.layout_scan);
        assertScanStarted(dashboard, true, false, false, false, false, false);
        click(dashboard, R.id.layout_fullscan);
        assertVisibility(View.GONE, dashboard, R.id.all_selection);
        assertVisibility(View.VISIBLE, dashboard, R.id.layout_first_row, R.id.layout_doc, R.id.layout_other);
        assertFalse(scan.isEnabled());
    }

    @Test
    public void sideMenuOpensItsScreensAndBackClosesThenExits() throws Exception {
        grantStorage();
        writeFile("DCIM/photo.jpg", new byte[100]);
        ActivityController<DashboardActivity> controller = launch();
        DashboardActivity dashboard = controller.get();
        ResideMenu menu = menu(dashboard);
        View content = dashboard.findViewById(android.R.id.content);
        // Climbs from the content frame to the menu's direct child, which is the view the menu
        // scales.
        while (content.getParent() != menu) {
            content = (View) content.getParent();
        }
        dashboard.findViewById(R.id.btnMenu).performClick();
        assertTrue(menu.isOpened());
        // Opening scales the content to 0.7, not the menu's default of 0.5.
        assertEquals(0.7f, content.getScaleX(), 0f);
        assertMenuShows(menu, "Home", "Settings", "Share app", "Rate us", "Logs", "Ad-free");
        menuItem(menu, "Home").performClick();
        assertFalse(menu.isOpened());
        assertEquals(1f, content.getScaleX(), 0f);
        // Closing hides both menu columns, and findViewsWithText skips hidden children, so no row
        // is found.
        assertNull(menuItem(menu, "Settings"));

        openAndPick(dashboard, menu, "Settings");
        followTo(dashboard, SettingsActivity.class);
        // Pause and stop stand for leaving the dashboard for Settings. Restart and resume bring it
        // back before the next pick.
        controller.pause().stop();
        assertFalse(menu.isOpened());
        controller.restart().resume();
        openAndPick(dashboard, menu, "Logs");
        followTo(dashboard, LogActivity.class);
        openAndPick(dashboard, menu, "Share app");
        assertFalse(menu.isOpened());
        // Sharing goes through a chooser whose wrapped intent carries text containing the app
        // link.
        Intent chooser = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(CommonUtil.applink.toString()));
        openAndPick(dashboard, menu, "Rate us");
        assertEquals("market://details?id=com.soltador.dupx", shadowOf(dashboard).getNextStartedActivity().getDataString());

        dashboard.findViewById(R.id.btnMenu).performClick();
        pressBack(dashboard);
        assertFalse(menu.isOpened());
        pressBack(dashboard);
        assertEquals("Press back again to close", text(dashboard, R.id.snackbar_text));
        // Advancing the clock 2001 ms lets the first exit prompt expire, so the next back does not
        // finish. The back right after it does.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2001));
        pressBack(dashboard);
        assertFalse(dashboard.isFinishing());
        pressBack(dashboard);
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void withoutPermissionDashboardAsksAndFillsInOnceGranted() throws Exception {
        writeFile("Music/song.mp3", new byte[2048]);
        ActivityController<DashboardActivity> controller = launch();
        DashboardActivity dashboard = controller.get();
        // Runs posted work so the permission snackbar is on screen before its text is read.
        idle();
        assertEquals(dashboard.getString(R.string.permission_write_external_storage), text(dashboard, R.id.snackbar_text));
        assertNull(((PieChart) dashboard.findViewById(R.id.piechart)).getData());
        // The prompt is answered while the dashboard is paused and then resumed, as when the
        // system dialog closes. After that, the analysis must run.
        controller.pause();
        answerStoragePrompt(dashboard, PackageManager.PERMISSION_GRANTED);
        controller.resume();
        assertBoxes(analysed(dashboard), 0, 2048, 0, 0, 0);
        // The snackbar's action opens this app's details page in system settings.
        dashboard.findViewById(R.id.snackbar_action).performClick();
        Intent settings = shadowOf(dashboard).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:com.soltador.dupx", settings.getDataString());
    }

    @Test
    public void scanWithoutPermissionAsksAndStartsOnlyWhenGranted() throws Exception {
        DashboardActivity dashboard = launch().get();
        // The dashboard asks at launch. Refusing there leaves the scan button to ask again.
        answerStoragePrompt(dashboard, PackageManager.PERMISSION_DENIED);
        click(dashboard, R.id.layout_image, R.id.layout_scan);
        answerStoragePrompt(dashboard, PackageManager.PERMISSION_DENIED);
        assertNull(shadowOf(dashboard).getNextStartedActivity());
        click(dashboard, R.id.layout_scan);
        answerStoragePrompt(dashboard, PackageManager.PERMISSION_GRANTED);
        // Granted this time, so the waiting scan starts with only the images flag set.
        assertScanStarted(dashboard, false, true, false, false, false, false);
    }

    /**
     * Arguments alternate path and size. An odd count or swapped types throws before any later
     * file is written.
     */
    private static void writeFiles(Object... pathsAndSizes) throws Exception {
        for (int i = 0; i < pathsAndSizes.length; i += 2) {
            writeFile((String) pathsAndSizes[i], new byte[(Integer) pathsAndSizes[i + 1]]);
        }
    }

    private static DashboardActivity analysed(DashboardActivity dashboard) throws Exception {
        waitUntil(() -> dashboard.findViewById(R.id.progressbar).getVisibility() == View.GONE
                && dashboard.findViewById(R.id.piechart).getVisibility() == View.VISIBLE);
        return dashboard;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void assertVisibility(int visibility, Activity activity, int... ids) {
        for (int id : ids) {
            assertEquals(visibility, activity.findViewById(id).getVisibility());
        }
    }

    private static void assertBoxes(DashboardActivity dashboard, long... sizes) {
        int[] ids = {R.id.txt_Image, R.id.txt_Audio, R.id.txt_Video, R.id.txt_Doc, R.id.txt_Other};
        String[] names = {"Images", "Audio", "Videos", "Documents", "Others"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(names[i] + "\n" + CommonUtil.bytes2String(sizes[i]), text(dashboard, ids[i]));
        }
    }

    /** Taps the pie through the window halfway across its ring, at an angle clockwise from the top. */
    private static void tapChart(View chart, double degrees) {
        int[] at = new int[2];
        chart.getLocationInWindow(at);
        // At 0 degrees, x is the centre and y is 0.14 of the height, near the top. At 90 degrees,
        // x is 0.86 of the width and y is the centre.
        float x = at[0] + chart.getWidth() * (0.5f + 0.36f * (float) Math.sin(Math.toRadians(degrees)));
        float y = at[1] + chart.getHeight() * (0.5f - 0.36f * (float) Math.cos(Math.toRadians(degrees)));
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Sent through the root view so the touch passes through the side menu's own handling
            // before reaching the chart. Event coordinates are window coordinates, hence the
            // location offset.
            chart.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        }
    }

    /** ButterKnife ignores a click that follows another before the looper runs. */
    private static void click(Activity activity, int... ids) {
        for (int id : ids) {
            activity.findViewById(id).performClick();
            idle();
        }
    }

    private static int background(Activity activity, int id) {
        // Reads which drawable resource the box's background was made from, to tell a selected box
        // from a plain one.
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private static void assertScanStarted(DashboardActivity dashboard, boolean... flags) {
        // Takes the next recorded start, which must be the filter result screen with the implicit
        // call type and the given flags.
        Intent scan = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(FilterResultActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals(CommonUtil.CallType.IMPLICIT.getCallType(), scan.getIntExtra("CallType", -1));
        assertArrayEquals(flags, scan.getBooleanArrayExtra("FilterValue"));
    }

    /** The side menu holds the activity's content. */
    private static ResideMenu menu(Activity activity) {
        // Child 0 of the decor view, where attachToActivity puts the menu.
        return (ResideMenu) ((ViewGroup) activity.getWindow().getDecorView()).getChildAt(0);
    }

    /** The side menu's row with this title, or null while none is shown. */
    private static View menuItem(ResideMenu menu, String title) {
        ArrayList<View> found = new ArrayList<>();
        menu.findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            // The text matches are TextViews, so the row is their ResideMenuItem parent; this also
            // filters out other views with the same text.
            if (view.getParent() instanceof ResideMenuItem) {
                return (View) view.getParent();
            }
        }
        return null;
    }

    private static void assertMenuShows(ResideMenu menu, String... titles) {
        for (String title : titles) {
            assertNotNull(title, menuItem(menu, title));
        }
    }

    private static void openAndPick(DashboardActivity dashboard, ResideMenu menu, String title) {
        dashboard.findViewById(R.id.btnMenu).performClick();
        menuItem(menu, title).performClick();
    }

    private static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Idles so that work posted by the back handling, such as the snackbar, runs before the
        // next step.
        idle();
    }
}
