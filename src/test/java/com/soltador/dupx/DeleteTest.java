/*
 * Drives the duplicate scan's result screen through deletion under Robolectric, checking the files
 * left on disk, the deletion log, the recovered-bytes total kept in preferences and the dashboard
 * snackbar that reports it. clickDeleteAndConfirm taps delete and accepts the confirmation, then
 * recoveredDialog waits for the next support AlertDialog that differs from the one seen before
 * deleting, so the intermediate progress dialog is skipped. Scan setup and the row and path
 * readers are static helpers of ResultsTest; storage, idling and launching come from AppTestBase.
 * The SD-card test runs with ShadowSdCard, so a second volume exists, and deleting there first
 * asks for a document tree.
 */
package com.soltador.dupx;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.soltador.dupx.activity.DashboardActivity;
import com.soltador.dupx.activity.FilterResultActivity;
import com.soltador.dupx.util.CommonUtil;
import com.soltador.dupx.util.PreferencesManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.TreeSet;

import static com.soltador.dupx.ResultsTest.bytes;
import static com.soltador.dupx.ResultsTest.copies;
import static com.soltador.dupx.ResultsTest.fileRows;
import static com.soltador.dupx.ResultsTest.paths;
import static com.soltador.dupx.ResultsTest.rows;
import static com.soltador.dupx.ResultsTest.scan;
import static com.soltador.dupx.ResultsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Deletion, and deletion on a device with an SD card. */
@Config(qualifiers = "w800dp-h4000dp")
public class DeleteTest extends AppTestBase {

    /**
     * Reads the running total of recovered bytes from the app's preferences, defaulting to 0, so
     * totals asserted later in one test add up across deletions.
     */
    static long recovered() {
        return CommonUtil.getPerferencesInstance(RuntimeEnvironment.getApplication()).getLong(PreferencesManager.PREF_RECOVERED, 0);
    }

    /**
     * The cast means only support AlertDialogs can be pressed; idle() lets the work posted by the
     * click run before the caller inspects any state.
     */
    static void press(Dialog dialog, int which) {
        ((AlertDialog) dialog).getButton(which).performClick();
        idle();
    }

    /**
     * The confirmation is taken as the latest dialog after a single idle, so the delete click must
     * have shown it by then.
     */
    static void clickDeleteAndConfirm(FilterResultActivity result) {
        result.findViewById(R.id.btn_delete).performClick();
        idle();
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
    }

    /** Waits for the recovered dialog that follows the given one and the progress dialog. */
    static Dialog recoveredDialog(final Dialog before) throws Exception {
        // The reference check passes over the still-latest confirmation or permission dialog, and
        // the instanceof check passes over any dialog of another class, so only a new support
        // AlertDialog ends the wait.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog() != before);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void deleteRemovesCheckedFilesLogsThemShowsTheRestAndKeepsTheRecoveredTotal() throws Exception {
        // The scan cannot read the test files until storage access is granted.
        grantStorage();
        // Old logs are removed first, so the later count of exactly one file proves that this
        // deletion wrote exactly one log; a missing log directory counts as empty.
        File logDir = new File(CommonUtil.APP_LOG_PATH);
        for (File log : logDir.exists() ? logDir.listFiles() : new File[0]) {
            log.delete();
        }
        // Three duplicate groups are built: a 3000-byte pair, a 2000-byte triple and a 1500-byte
        // pair.
        copies(bytes(3000, 1), "DCIM/photo.jpg", "Pictures/photo.jpg");
        copies(bytes(2000, 2), "Music/song.mp3", "Music/copy/song.mp3", "Download/song.mp3");
        copies(bytes(1500, 3), "Download/pack.zip", "Documents/pack.zip");
        FilterResultActivity result = scan(true, false, false, false, false, false);
        // one song copy more is kept: its group stays with two files
        fileRows(result).get(4).performClick();
        TreeSet<String> checked = paths(result, true);
        TreeSet<String> all = paths(result, false);
        Dialog confirm = ShadowDialog.getLatestDialog();
        clickDeleteAndConfirm(result);
        Dialog recovered = recoveredDialog(confirm);

        // One copy per group ends up checked, and 3000 + 2000 + 1500 gives the 6500 bytes in the
        // message.
        assertEquals(3, checked.size());
        assertEquals("3 files deleted, " + CommonUtil.bytes2String(6500) + " of space recovered.",
                text(recovered.getWindow().getDecorView(), android.R.id.message));
        // Each listed path must still exist exactly when it was not checked.
        for (String path : all) {
            assertEquals(path, !checked.contains(path), new File(storageRoot(), path).exists());
        }
        File[] logs = logDir.listFiles();
        assertEquals(1, logs.length);
        // The log name is "Log_" followed by digits only.
        assertTrue(logs[0].getName().matches("Log_\\d+\\.log"));
        String log = new String(Files.readAllBytes(logs[0].toPath()));
        for (String path : checked) {
            assertTrue(log.contains("Path : " + new File(storageRoot(), path)));
        }
        // The stored total matches the message: 0 before plus 6500.
        assertEquals(6500, recovered());

        // Confirming rebuilds the list: the photo and zip groups are left with one file each and
        // are dropped, while the song group keeps its two remaining copies.
        press(recovered, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Duplicate audio (1) " + CommonUtil.bytes2String(2000), "song.mp3", "song.mp3"), rows(result));
        assertEquals("1 duplicates (" + CommonUtil.bytes2String(2000) + ")", text(result, R.id.txt_title));
        // Nothing is checked now, so the delete button only shows a toast and no dialog opens.
        result.findViewById(R.id.btn_delete).performClick();
        assertEquals("Select at least one file to delete", ShadowToast.getTextOfLatestToast());

        // Select-all checks both remaining songs; deleting them adds 2 × 2000, so 6500 + 4000 =
        // 10500, and with no group left the activity finishes.
        idle();
        shadowOf(result).clickMenuItem(R.id.action_selectAll);
        confirm = ShadowDialog.getLatestDialog();
        clickDeleteAndConfirm(result);
        press(recoveredDialog(confirm), DialogInterface.BUTTON_POSITIVE);
        assertEquals(10500, recovered());
        assertTrue(result.isFinishing());
        assertFalse(new File(storageRoot(), "Music/song.mp3").exists() || new File(storageRoot(), "Download/song.mp3").exists());

        // A fresh dashboard reads the same preference total into its snackbar.
        DashboardActivity dashboard = launch().get();
        idle();
        assertEquals("Space recovered so far: " + CommonUtil.bytes2String(10500), text(dashboard, R.id.snackbar_text));
    }

    /**
     * The same 3000 bytes sit on internal storage and on the shadow SD card, so one group holds
     * one file on each volume.
     */
    @Test
    @Config(shadows = ShadowSdCard.class)
    public void sdCardDeleteAsksForTheTreeStoresItAndDeletes() throws Exception {
        grantStorage();
        File photo = writeFile("DCIM/photo.jpg", bytes(3000, 1));
        File copy = new File(sdCard(), "DCIM/photo.jpg");
        copy.getParentFile().mkdirs();
        Files.write(copy.toPath(), bytes(3000, 1));
        FilterResultActivity result = scan(true, false, false, false, false, false);
        // The SD copy is listed by its absolute path and the internal file relative to the storage
        // root; the TreeSet puts the absolute path first because "/" sorts before "D".
        assertEquals("[" + copy + ", DCIM/photo.jpg]", paths(result, false).toString());
        // The test does not fix which of the two files gets checked; photoChecked records it so
        // the final checks hold either way.
        boolean photoChecked = paths(result, true).first().equals("DCIM/photo.jpg");

        clickDeleteAndConfirm(result);
        // Deleting on the SD card first shows a permission dialog, and its button starts the
        // document-tree picker; both files still exist until a tree is returned.
        Dialog permission = ShadowDialog.getLatestDialog();
        permission.findViewById(R.id.btn_grand).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(result).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
        assertTrue(photo.exists() && copy.exists());

        // A tree URI from the external storage documents provider, returned as RESULT_OK, lets the
        // deletion resume.
        String tree = "content://com.android.externalstorage.documents/tree/1234-5678%3A";
        shadowOf(result).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(tree)));
        recoveredDialog(permission);
        // The granted tree URI is stored under PREF_STORAGE_ACCESS.
        assertEquals(tree, CommonUtil.getPerferencesInstance(result).getValue(PreferencesManager.PREF_STORAGE_ACCESS, ""));
        // Exactly the checked file is gone, and its 3000 bytes are added to a total that started
        // at 0.
        assertEquals(!photoChecked, photo.exists());
        assertEquals(photoChecked, copy.exists());
        assertEquals(3000, recovered());
    }
}
