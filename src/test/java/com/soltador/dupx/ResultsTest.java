/*
 * Builds groups of same-content files on the test storage, opens the result screen with the intent
 * the dashboard sends, and reads its RecyclerView back as plain strings, so each test can compare
 * a whole list in one assertion. bytes and copies make the file groups; scan and waitForResult run
 * the screen until the scan ends; rows, files, fileRows, paths and text turn the shown views into
 * strings. The readers call idle first, so the list reflects the latest click or menu entry before
 * it is read. The tall screen qualifier keeps every row laid out as a child of the list.
 */
package com.soltador.dupx;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.CheckBox;
import android.widget.TextView;

import com.soltador.dupx.activity.DashboardActivity;
import com.soltador.dupx.activity.FilterResultActivity;
import com.soltador.dupx.util.CommonUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Scan, selection and details on the result screen; helpers for DeleteTest. */
@Config(qualifiers = "w800dp-h4000dp")
public class ResultsTest extends AppTestBase {

    /** size bytes, different for each seed */
    static byte[] bytes(int size, int seed) {
        // Byte i is i*7+seed cut to a byte, so with size 3 and seed 1 the data is 1, 8, 15. Two
        // arrays of one size whose seeds differ by anything other than a multiple of 256 differ at
        // every index. This gives files of equal size but different MD5.
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) {
            data[i] = (byte) (i * 7 + seed);
        }
        return data;
    }

    /**
     * Writes the same data to every path, so one call makes one duplicate group; a single path
     * makes a file with no copy.
     */
    static void copies(byte[] data, String... paths) throws Exception {
        for (String path : paths) {
            writeFile(path, data);
        }
    }

    /** Opens the result screen with the intent the dashboard's scan button sends and waits for the result. */
    static FilterResultActivity scan(boolean... filters) throws Exception {
        // The tests read the flags this way: the first flag alone scans every type, while flags 1
        // and 5 together pick only images and other files.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilterResultActivity.class)
                .putExtra("CallType", CommonUtil.CallType.IMPLICIT.getCallType()).putExtra("FilterValue", filters);
        // setup() runs the activity through create, start and resume, which starts the scan; the
        // activity is then handed to waitForResult.
        return waitForResult(Robolectric.buildActivity(FilterResultActivity.class, intent).setup().get());
    }

    static FilterResultActivity waitForResult(final FilterResultActivity activity) throws Exception {
        // The result counts as ready once the loader view is GONE; the lambda re-reads the
        // visibility on every check.
        waitUntil(() -> activity.findViewById(R.id.loader).getVisibility() == View.GONE);
        return activity;
    }

    static String text(View parent, int id) {
        // Throws a ClassCastException or NullPointerException if the id is not a TextView inside
        // parent, which fails the calling test.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(android.app.Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The list as shown: "header (count) size" rows and "file name" rows, " x" when checked. */
    static List<String> rows(FilterResultActivity activity) {
        // Idles first so adapter updates posted by a tap or menu entry are bound before the rows
        // are read.
        idle();
        List<String> rows = new ArrayList<>();
        for (View row : rowViews(activity)) {
            // Header rows carry txt_filetype and are kept only while visible, giving strings such
            // as "Duplicate audio (2) " plus the size; every other child is read as a file row.
            if (row.findViewById(R.id.txt_filetype) != null) {
                if (row.getVisibility() == View.VISIBLE) {
                    rows.add(text(row, R.id.txt_filetype) + " " + text(row, R.id.txt_filesize));
                }
            } else {
                rows.add(file(row));
            }
        }
        return rows;
    }

    static String file(View row) {
        // The check state is shown as a suffix, so a checked row reads "photo.jpg x" and an
        // unchecked one reads "photo.jpg".
        return text(row, R.id.txt_child) + (((CheckBox) row.findViewById(R.id.checkbox_multiple)).isChecked() ? " x" : "");
    }

    /** The file rows only, as shown. */
    static List<String> files(FilterResultActivity activity) {
        List<String> files = new ArrayList<>();
        for (View row : fileRows(activity)) {
            files.add(file(row));
        }
        return files;
    }

    /** The views of the file rows, in order. */
    static List<View> fileRows(FilterResultActivity activity) {
        idle();
        List<View> rows = new ArrayList<>();
        for (View row : rowViews(activity)) {
            // Only file rows contain layout_child, and that inner layout is returned because it is
            // the view whose performClick toggles the row's check.
            if (row.findViewById(R.id.layout_child) != null) {
                rows.add(row.findViewById(R.id.layout_child));
            }
        }
        return rows;
    }

    static List<View> rowViews(FilterResultActivity activity) {
        RecyclerView list = activity.findViewById(R.id.result_recyclerView);
        List<View> views = new ArrayList<>();
        // Reads only the children attached to the RecyclerView, so rows scrolled off screen would
        // be missed; the tall screen qualifier keeps them all attached.
        for (int i = 0; i < list.getChildCount(); i++) {
            views.add(list.getChildAt(i));
        }
        return views;
    }

    /** Paths of the shown file rows (relative to the storage root), checked ones or all. */
    static TreeSet<String> paths(FilterResultActivity activity, boolean checkedOnly) {
        TreeSet<String> paths = new TreeSet<>();
        for (View row : rowViews(activity)) {
            if (row.findViewById(R.id.txt_child) != null
                    && (!checkedOnly || ((CheckBox) row.findViewById(R.id.checkbox_multiple)).isChecked())) {
                // The second line of txt_child_sub holds the absolute path; cutting the storage
                // root and its slash turns it into, for example, "DCIM/photo.jpg". The TreeSet
                // sorts the paths and drops repeats, so row order does not affect the result.
                paths.add(text(row, R.id.txt_child_sub).split("\n")[1].replace(storageRoot() + "/", ""));
            }
        }
        return paths;
    }

    @Test
    public void scanButtonListsDuplicatesByTypeWithFirstCopyUnchecked() throws Exception {
        grantStorage();
        byte[] photo = bytes(3000, 1);
        // Five copies, but only the DCIM and Pictures ones are expected in the list: the hidden
        // folder, the hidden file name and the Android/data copy are left out of the scan.
        copies(photo, "DCIM/photo.jpg", "Pictures/photo.jpg", ".thumbs/photo.jpg", "DCIM/.photo.jpg", "Android/data/com.other/photo.jpg");
        // Same size as photo.jpg but different bytes, so it shares a size group and is told apart
        // by MD5.
        writeFile("DCIM/other.jpg", bytes(3000, 2));
        copies(bytes(2000, 3), "Music/song.mp3", "Music/copy/song.mp3", "Download/song.mp3");
        copies(bytes(1500, 4), "Download/pack.zip", "Documents/pack.zip");
        // A lone file, so it makes no group and never appears.
        writeFile("Documents/unique.pdf", bytes(1000, 5));
        DashboardActivity dashboard = launch().get();
        // Picks the full scan option before tapping scan; the idle lets that choice apply first.
        dashboard.findViewById(R.id.layout_fullscan).performClick();
        idle();
        dashboard.findViewById(R.id.layout_scan).performClick();
        FilterResultActivity result = waitForResult(followTo(dashboard, FilterResultActivity.class).get());

        // A header count is the number of copies beyond the first, and its size is their bytes.
        // Audio has three copies of 2000 bytes, so it shows (2) and 4000. Within each group the
        // first row is unchecked.
        assertEquals(Arrays.asList("Duplicate images (1) " + CommonUtil.bytes2String(3000), "photo.jpg", "photo.jpg x",
                "Duplicate audio (2) " + CommonUtil.bytes2String(4000), "song.mp3", "song.mp3 x", "song.mp3 x",
                "Other duplicates (1) " + CommonUtil.bytes2String(1500), "pack.zip", "pack.zip x"), rows(result));
        assertEquals("[DCIM/photo.jpg, Documents/pack.zip, Download/pack.zip, Download/song.mp3, Music/copy/song.mp3, Music/song.mp3, Pictures/photo.jpg]",
                paths(result, false).toString());
        // Totals over all groups: 1+2+1 = 4 copies and 3000+4000+1500 = 8500 bytes, the same
        // numbers the delete button shows.
        assertEquals("4 duplicates (" + CommonUtil.bytes2String(8500) + ")", text(result, R.id.txt_title));
        assertEquals("Delete (4) " + CommonUtil.bytes2String(8500), text(result, R.id.btn_delete));
        // the scan showed the names of the files it went through
        assertEquals("pack", text(result, R.id.file_name));
    }

    @Test
    public void scanGroupsBySizeThenMd5WithExtensionRulesFiltersAndTypeHeaders() throws Exception {
        // The two mp3 files share a size but not content, and the pdf has no partner, so this
        // first scan finds nothing.
        grantStorage();
        writeFile("Music/a.mp3", bytes(2000, 1));
        writeFile("Music/b.mp3", bytes(2000, 2));
        writeFile("Documents/unique.pdf", bytes(600, 3));
        // The empty result shows the no-data text and hides the title.
        FilterResultActivity none = scan(true, false, false, false, false, false);
        assertEquals(View.VISIBLE, none.findViewById(R.id.txt_no_data).getVisibility());
        assertEquals("No duplicate files found", text(none, R.id.txt_no_data));
        assertEquals(View.GONE, none.findViewById(R.id.txt_title).getVisibility());

        // two groups of one size told apart by MD5, one group per other type
        copies(bytes(2000, 1), "Music/copy/a.mp3");
        // These two groups share the 4000-byte size and are split by MD5, so images list two
        // groups.
        copies(bytes(4000, 4), "DCIM/a.jpg", "Pictures/a.jpg");
        copies(bytes(4000, 5), "DCIM/b/a.jpg", "Pictures/b/a.jpg");
        // Three copies give two checked rows and 2 × 5000 = 10000 bytes under the video header.
        copies(bytes(5000, 6), "Movies/a.mp4", "DCIM/a.mp4", "Download/a.mp4");
        // Documents/unique.pdf is 600 bytes too but holds other bytes, so it stays out of this
        // group.
        copies(bytes(600, 7), "Documents/a.pdf", "Download/a.pdf");
        copies(bytes(700, 8), "Download/a.zip", "Documents/a.zip");
        // pairs the scan leaves out: extensions of digits only, too short or long, exo and idx, none;
        // obb and WhatsApp's sent folders; empty files
        String[] skipped = {"a.001", "a.js", "a.mpeg4", "a.exo", "a.idx", "noextension", "Android/obb/a.jpg", "WhatsApp/Media/WhatsApp Images/Sent/a.jpg"};
        // Seed 10+i gives each skipped pair its own content at 800 bytes, so the pairs cannot
        // match each other or the files listed above.
        for (int i = 0; i < skipped.length; i++) {
            copies(bytes(800, 10 + i), "Download/" + skipped[i], "Documents/" + skipped[i]);
        }
        // Empty files are equal, yet they are expected to be absent from the list.
        copies(new byte[0], "DCIM/empty.jpg", "Pictures/empty.jpg");
        FilterResultActivity all = scan(true, false, false, false, false, false);
        assertEquals(Arrays.asList("Duplicate images (2) " + CommonUtil.bytes2String(8000), "a.jpg", "a.jpg x", "a.jpg", "a.jpg x",
                "Duplicate audio (1) " + CommonUtil.bytes2String(2000), "a.mp3", "a.mp3 x",
                "Duplicate videos (2) " + CommonUtil.bytes2String(10000), "a.mp4", "a.mp4 x", "a.mp4 x",
                "Duplicate documents (1) " + CommonUtil.bytes2String(600), "a.pdf", "a.pdf x",
                "Other duplicates (1) " + CommonUtil.bytes2String(700), "a.zip", "a.zip x"), rows(all));
        // Counts 2+1+2+1+1 = 7 copies and bytes 8000+2000+10000+600+700 = 21300.
        assertEquals("7 duplicates (" + CommonUtil.bytes2String(21300) + ")", text(all, R.id.txt_title));

        // image and other picked: the other types are not scanned
        FilterResultActivity some = scan(false, true, false, false, false, true);
        assertEquals(Arrays.asList("Duplicate images (2) " + CommonUtil.bytes2String(8000), "a.jpg", "a.jpg x", "a.jpg", "a.jpg x",
                "Other duplicates (1) " + CommonUtil.bytes2String(700), "a.zip", "a.zip x"), rows(some));
    }

    @Test
    public void rowTapsAndMenuEntriesSetChecksAndDeleteButton() throws Exception {
        grantStorage();
        copies(bytes(3000, 1), "DCIM/photo.jpg", "Pictures/photo.jpg");
        copies(bytes(2000, 2), "Music/song.mp3", "Music/copy/song.mp3", "Download/song.mp3");
        FilterResultActivity result = scan(true, false, false, false, false, false);
        List<View> rows = fileRows(result);
        // Tapping the first, unchecked photo checks it, so every row in that group is now checked.
        rows.get(0).performClick();
        assertEquals(Arrays.asList("Duplicate images (1) " + CommonUtil.bytes2String(3000), "photo.jpg x", "photo.jpg x",
                "Duplicate audio (2) " + CommonUtil.bytes2String(4000), "song.mp3", "song.mp3 x", "song.mp3 x"), rows(result));
        // Four checked files: 3000+3000+2000+2000 = 10000.
        assertEquals("Delete (4) " + CommonUtil.bytes2String(10000), text(result, R.id.btn_delete));
        // Index 4 is the third song row, which was checked, so the tap unchecks it: 3 files and
        // 10000−2000 = 8000 bytes.
        rows.get(4).performClick();
        assertEquals("Delete (3) " + CommonUtil.bytes2String(8000), text(result, R.id.btn_delete));

        shadowOf(result).clickMenuItem(R.id.action_deSelectAll);
        assertEquals(Arrays.asList("photo.jpg", "photo.jpg", "song.mp3", "song.mp3", "song.mp3"), files(result));
        // With nothing checked the size reads a bare 0 instead of a formatted size.
        assertEquals("Delete (0) 0", text(result, R.id.btn_delete));
        shadowOf(result).clickMenuItem(R.id.action_selectAll);
        assertEquals(Arrays.asList("photo.jpg x", "photo.jpg x", "song.mp3 x", "song.mp3 x", "song.mp3 x"), files(result));
        // All five files: 2×3000 + 3×2000 = 12000.
        assertEquals("Delete (5) " + CommonUtil.bytes2String(12000), text(result, R.id.btn_delete));
        shadowOf(result).clickMenuItem(R.id.action_selectAllExceptFirst);
        assertEquals(Arrays.asList("photo.jpg", "photo.jpg x", "song.mp3", "song.mp3 x", "song.mp3 x"), files(result));
        // Except first leaves one photo and two songs: 3000+4000 = 7000.
        assertEquals("Delete (3) " + CommonUtil.bytes2String(7000), text(result, R.id.btn_delete));
        shadowOf(result).clickMenuItem(R.id.action_selectAllExceptLast);
        assertEquals(Arrays.asList("photo.jpg x", "photo.jpg", "song.mp3 x", "song.mp3 x", "song.mp3"), files(result));
        // Except last keeps the first photo and the first two songs, so the total is again 7000.
        assertEquals("Delete (3) " + CommonUtil.bytes2String(7000), text(result, R.id.btn_delete));
    }

    @Test
    public void longPressShowsDetailsAndThumbnailOpensViewer() throws Exception {
        grantStorage();
        byte[] data = bytes(3000, 1);
        copies(data, "DCIM/photo.jpg", "Pictures/photo.jpg");
        FilterResultActivity result = scan(true, false, false, false, false, false);
        View row = fileRows(result).get(0);
        // The absolute path is taken from the second line of the subtitle; it is used later for
        // the date, the content URI and the details.
        String path = text(row, R.id.txt_child_sub).split("\n")[1];
        // a long press as a finger makes it: the details open and the selection stays as it was
        long down = SystemClock.uptimeMillis();
        // A real down event is needed because the long press comes from the timeout the view
        // starts on ACTION_DOWN. Advancing the main looper past that timeout lets the long-press
        // callback run before ACTION_UP arrives.
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
        // The long press must not toggle the check, so the row still reads unchecked.
        assertEquals("photo.jpg", file(row));
        RecyclerView details = ShadowDialog.getLatestDialog().findViewById(R.id.file_details_recyclerview);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < details.getChildCount(); i++) {
            shown.add(text(details.getChildAt(i), R.id.txt_data_title) + "=" + text(details.getChildAt(i), R.id.txt_data_value));
        }
        // %032x pads the MD5 of a positive BigInteger to 32 hex digits, so digests with leading
        // zero bytes still match the shown value.
        assertEquals(Arrays.asList("NAME=photo.jpg", "SIZE=" + CommonUtil.bytes2String(3000), "PATH=" + path,
                "DATE=" + CommonUtil.getDate(new File(path).lastModified()),
                "MD5=" + String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data))),
                "READABLE=Yes", "WRITABLE=Yes", "HIDDEN=No"), shown);

        // No activity handles ACTION_VIEW yet, so the tap only shows the toast and starts nothing.
        row.findViewById(R.id.img_header).performClick();
        assertEquals("No application found to open this file", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(result).getNextStartedActivity());
        // The filter must match a content scheme with the default category so the thumbnail's view
        // intent resolves to this activity.
        ComponentName viewer = new ComponentName("com.viewer", "com.viewer.ViewActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("content");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(viewer, filter);
        row.findViewById(R.id.img_header).performClick();
        Intent view = shadowOf(result).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The URI is the provider authority plus the root prefix plus the absolute file path.
        assertEquals("content://com.soltador.dupx.provider/root" + path, view.getData().toString());
        // The flags must be exactly the read grant, with no others set.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, view.getFlags());
    }
}
