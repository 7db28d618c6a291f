/*
 * Exercises FileExplorer's two dialog forms, the RecyclerView browser with volume tabs and the
 * AlertDialog list chooser, along with CommonUtil's size, time, file, parcel and log helpers,
 * PreferencesManager, FindStorageList and AppManager volume discovery, PurchaseValidatorUtil's
 * listener events and CustomExpandableListView's measuring. The view helpers force a layout of the
 * dialog's whole window so the RecyclerView creates child rows, then read those rows or touch
 * them. tap sends a real down/up touch pair rather than performClick, so the list's own touch
 * handling is exercised. The list chooser opens on the folder the browser showed last, so tests
 * browse first and then open it.
 */
package com.soltador.dupx;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.soltador.dupx.activity.SettingsActivity;
import com.soltador.dupx.adapter.FileExplorerAdapter;
import com.soltador.dupx.app.AppManager;
import com.soltador.dupx.components.CustomExpandableListView;
import com.soltador.dupx.components.FileExplorer;
import com.soltador.dupx.model.FileListInfo;
import com.soltador.dupx.model.FileListModel;
import com.soltador.dupx.model.FilterListData;
import com.soltador.dupx.model.ScanResultModel;
import com.soltador.dupx.util.CommonUtil;
import com.soltador.dupx.util.FindStorageList;
import com.soltador.dupx.util.PreferencesManager;
import com.soltador.dupx.validator.PurchaseValidatorUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The file explorer dialogs and the helpers that callers use. */
public class ExplorerAndHelpersTest extends AppTestBase {

    /**
     * A fully set-up SettingsActivity serves as the host window for the dialogs under test.
     */
    static Activity host() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /**
     * Idles, then measures and lays out the entire window at an exact 480 px width and at most
     * 1600 px height, so the RecyclerView has bound rows with real bounds; rows beyond that height
     * may be missing.
     */
    static void layOut(View view) {
        idle();
        View root = view.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
    }

    /** The explorer's rows, each as "name icon". */
    static String rows(RecyclerView list) {
        layOut(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // The icon is identified by the resource the background drawable was created from,
            // which gives entry names such as icon_folder.
            int icon = shadowOf(row.findViewById(R.id.file_icon).getBackground()).getCreatedFromResId();
            rows.add(((TextView) row.findViewById(R.id.txt_child)).getText() + " " + list.getResources().getResourceEntryName(icon));
        }
        return rows.toString();
    }

    /** Taps a row as a finger does. */
    static void tap(RecyclerView list, int position) {
        layOut(list);
        View row = list.getChildAt(position);
        // Aims at the row's centre so the touch lands inside it; the up event follows the down
        // event 50 ms later at the same point, which reads as a tap.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Opens the list variant on the folder the explorer showed last. */
    static AlertDialog openChooser(Activity activity) {
        // showFileExploreDialog is called with an int here and a boolean elsewhere; this int form
        // returns the list chooser.
        FileExplorer.loadFileList(activity);
        return (AlertDialog) FileExplorer.showFileExploreDialog(activity, 1000);
    }

    /** The list variant's entries: "Up" (when listed) first, then the rest sorted. */
    static List<String> entries(Dialog chooser) {
        ListAdapter adapter = ((AlertDialog) chooser).getListView().getAdapter();
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            entries.add(adapter.getItem(i).toString());
        }
        // Only the entries after "Up" are sorted; when "Up" is absent, indexOf returns -1, so
        // sorting starts at 0 and covers the whole list.
        Collections.sort(entries.subList(entries.indexOf("Up") + 1, entries.size()));
        return entries;
    }

    static void choose(AlertDialog chooser, String name) {
        ListAdapter adapter = chooser.getListView().getAdapter();
        int position = 0;
        // A linear search by label, so the name must be one of the listed entries.
        while (!adapter.getItem(position).toString().equals(name)) {
            position++;
        }
        // Clicking the item with a null view still runs the dialog's item listener for that
        // position.
        chooser.getListView().performItemClick(null, position, position);
        idle();
    }

    @Test
    @Config(shadows = ShadowSdCard.class)
    public void explorerBrowsesFoldersAndVolumesInJsonMode() throws Exception {
        // b.JSON gets the json icon and a.txt is never shown, so in this mode only .json files
        // appear and the extension match ignores case.
        writeFile("zeta.json", new byte[1]);
        writeFile("mid.json", new byte[1]);
        writeFile("Docs/Sub/deep.json", new byte[1]);
        writeFile("Docs/b.JSON", new byte[1]);
        writeFile("Docs/a.txt", new byte[1]);
        sdCard().mkdirs();
        new File(sdCard(), "backup.json").createNewFile();
        FileExplorer.showFileExploreDialog(host(), true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.file_explorer_list);
        String root = "[Android icon_folder, Docs icon_folder, mid.json icons_json, zeta.json icons_json]";
        // At the root, folders are listed before files, with each kind in name order and no Up
        // row.
        assertEquals(root, rows(list));
        // Position 1 is Docs; inside a folder, position 0 is Up, so the later taps enter Sub and
        // then walk back out.
        tap(list, 1);
        String docs = "[Up icon_return, Sub icon_folder, b.JSON icons_json]";
        assertEquals(docs, rows(list));
        tap(list, 1);
        assertEquals("[Up icon_return, deep.json icons_json]", rows(list));
        tap(list, 0);
        assertEquals(docs, rows(list));
        tap(list, 0);
        assertEquals(root, rows(list));

        // With ShadowSdCard a second volume exists and its tab is shown; no USB drive is present,
        // so the OTG tab stays hidden.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.layout_sdcard).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.layout_otg).getVisibility());
        // Entering Docs first checks that switching to the SD tab shows that volume's root rather
        // than a Docs folder on it.
        tap(list, 1); // from inside Docs, a volume's tab starts at its root
        dialog.findViewById(R.id.layout_sdcard).performClick();
        assertEquals("[backup.json icons_json]", rows(list));
        dialog.findViewById(R.id.layout_internal).performClick();
        assertEquals(root, rows(list));
    }

    @Test
    public void listVariantShowsLastFolderAndWarnsOnNonJsonFile() throws Exception {
        writeFile("top.txt", new byte[1]);
        writeFile("Docs/readme.txt", new byte[1]);
        writeFile("Docs/a.json", new byte[1]);
        Activity activity = host();
        // With false, both volume tabs are hidden and every file is listed; top.txt gets the
        // folder icon in this mode.
        FileExplorer.showFileExploreDialog(activity, false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.layout_sdcard).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.layout_otg).getVisibility());
        RecyclerView list = dialog.findViewById(R.id.file_explorer_list);
        assertEquals("[Android icon_folder, Docs icon_folder, top.txt icon_folder]", rows(list));
        // Entering Docs sets the folder that the list chooser will open on.
        tap(list, 1);

        AlertDialog chooser = openChooser(activity);
        assertEquals("[Up, a.json, readme.txt]", entries(chooser).toString());
        choose(chooser, "a.json");
        // Picking a json file leaves the chooser as the latest dialog, so no warning appears.
        assertSame(chooser, ShadowDialog.getLatestDialog());
        choose(openChooser(activity), "readme.txt");
        // A non-json pick opens a separate message dialog with this warning.
        assertEquals("Please select only Json File", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // Up returns to the root, whose list has no Up entry, so entries() sorts the whole list.
        choose(openChooser(activity), "Up");
        assertEquals("[Android, Docs, top.txt]", entries(ShadowDialog.getLatestDialog()).toString());

        // in folder mode a checked folder keeps its check when its row is bound again
        FileListModel docs = new FileListModel(storageRoot() + "/Docs", R.drawable.icon_folder);
        // With false as the third argument, rows show a checkbox; clicking it marks the model, and
        // binding the same holder again takes the state from the model.
        FileExplorerAdapter adapter = new FileExplorerAdapter(activity, new ArrayList<>(Arrays.asList(docs)), false);
        FileExplorerAdapter.FileExplorerViewHolder holder = adapter.createViewHolder(new LinearLayout(activity), 0);
        adapter.bindViewHolder(holder, 0);
        CheckBox box = holder.itemView.findViewById(R.id.checkbox_multiple);
        assertEquals(View.VISIBLE, box.getVisibility());
        box.performClick();
        adapter.bindViewHolder(holder, 0);
        assertTrue(docs.isChecked() && box.isChecked());
    }

    @Test
    public void commonUtilWritesSizeAndTimeTexts() {
        // 1023 stays in bytes, with grouping and a trailing space. 1536 (1.5 KB) rounds to "2KB",
        // while 1572864 (1.5 MB) keeps one decimal. 5 << 40 bytes is shown as 5,120 GB, so GB is
        // the largest unit.
        assertEquals("1,023B ", CommonUtil.bytes2String(1023));
        assertEquals("2KB", CommonUtil.bytes2String(1536));
        assertEquals("1.5MB", CommonUtil.bytes2String(1572864));
        assertEquals("5,120GB", CommonUtil.bytes2String(5L << 40));
        // 90062000 - 1000 = 90061000 ms, which is 25 h 1 min 1 s, shown as "1:1:1", so whole days
        // are dropped and fields are not zero-padded; 65000 ms gives "0:1:5".
        assertEquals("1:1:1", CommonUtil.timeDifference(1000, 90062000));
        assertEquals("0:1:5", CommonUtil.timeDifference(0, 65000));
        // Calendar months are zero-based, so 2 is March, matching "Mar" in both date formats.
        long halfPastNoon = new GregorianCalendar(2020, 2, 5, 12, 30, 15).getTimeInMillis();
        assertEquals("Mar 05 2020 | 12:30 PM", CommonUtil.getDate(halfPastNoon));
        assertEquals("Mar/05/2020 12:30:15 PM", CommonUtil.getLogDate(halfPastNoon) + " " + CommonUtil.getLogTime(halfPastNoon));
    }

    @Test
    public void commonUtilKeepsFilesJsonAndScanResults() throws Exception {
        File json = writeFile("a.json", new byte[0]);
        // Writing "{}" over the longer text and reading back "{}" shows that the file is
        // truncated, not overwritten in place.
        assertTrue(CommonUtil.writeJsonToPath(json.getPath(), "{\"long\":\"text\"}"));
        assertTrue(CommonUtil.writeJsonToPath(json.getPath(), "{}"));
        assertEquals("{}", CommonUtil.readJsonFromPath(json.getPath()));
        // With a missing parent folder, writing returns false and reading returns null.
        assertFalse(CommonUtil.writeJsonToPath(storageRoot() + "/missing/b.json", "{}"));
        assertNull(CommonUtil.readJsonFromPath(storageRoot() + "/missing/b.json"));
        // The 100-byte target is replaced by the 2 bytes of the source; a missing source makes
        // copyFile return false.
        File copy = writeFile("copy.json", new byte[100]);
        assertTrue(CommonUtil.copyFile(json, copy));
        assertEquals("{}", new String(Files.readAllBytes(copy.toPath()), UTF_8));
        assertFalse(CommonUtil.copyFile(new File(storageRoot(), "missing.json"), copy));

        FileListInfo file = new FileListInfo();
        file.setName("photo.jpg");
        file.setMD5("abc");
        file.setLength(3000);
        file.setChecked(true);
        FilterListData group = new FilterListData();
        group.setName("Images");
        group.setType(1);
        group.setFileListInfos(new ArrayList<>(Arrays.asList(file)));
        ScanResultModel result = new ScanResultModel();
        result.setFilterListDatas(new ArrayList<>(Arrays.asList(group)));
        // A round trip through the byte array and the CREATOR keeps the group's name and type and
        // every file field, including the checked flag.
        ScanResultModel back = CommonUtil.toParcelable(CommonUtil.toByteArray(result), ScanResultModel.CREATOR);
        FilterListData groupBack = back.getFilterListDatas().get(0);
        FileListInfo fileBack = groupBack.getFileListInfos().get(0);
        assertEquals("Images 1 photo.jpg abc 3000 true", groupBack.getName() + " " + groupBack.getType() + " "
                + fileBack.getName() + " " + fileBack.getMD5() + " " + fileBack.getLength() + " " + fileBack.isChecked());

        // The list is written as a JSON array to FileListLog.txt in the external storage
        // directory, and Gson reads it back.
        CommonUtil.WriteResultLog(group.getFileListInfos());
        String log = new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "FileListLog.txt").toPath()), UTF_8);
        assertEquals("photo.jpg", new Gson().fromJson(log, FileListInfo[].class)[0].getName());
    }

    @Test
    public void preferencesManagerStoresInItsFile() {
        // This relies on no instance existing when the test starts; getPerferencesInstance below
        // is what creates one.
        try {
            PreferencesManager.getInstance();
            fail("no instance before initializeInstance");
        } catch (IllegalStateException expected) {
        }
        Context app = RuntimeEnvironment.getApplication();
        PreferencesManager preferences = CommonUtil.getPerferencesInstance(app);
        preferences.setValue(PreferencesManager.PREF_LANGUAGE, "de");
        preferences.setLong(PreferencesManager.PREF_RECOVERED, 1L << 40);
        preferences.setIntValue(PreferencesManager.PREF_SCHEDULE_SCAN, 3);
        preferences.setBooleanValue(PreferencesManager.PREF_LANGUAGE_CHANGED, true);
        assertTrue(preferences.setSmsDefaultPackage("sms.app"));
        assertFalse(preferences.hasSeenSmsDefaultPackageChangeDialog());
        assertTrue(preferences.setSeenSmsDefaultPackageChangeDialog());
        assertTrue(preferences.hasSeenSmsDefaultPackageChangeDialog());
        // Values land in the private SharedPreferences file named DUPLICATES_FINDER; the TreeMap
        // sorts the keys so the expected string is stable, and 1L << 40 is 1099511627776.
        SharedPreferences file = app.getSharedPreferences("DUPLICATES_FINDER", Context.MODE_PRIVATE);
        assertEquals("{pref_language=de, pref_language_changed=true, pref_recovered=1099511627776, pref_schedule_scan=3, "
                + "sms_default_package=sms.app, sms_default_package_change_seen=true}", new TreeMap<>(file.getAll()).toString());
        // After remove, checkValue is false and getValue falls back to the given default.
        preferences.remove(PreferencesManager.PREF_LANGUAGE);
        assertFalse(preferences.checkValue(PreferencesManager.PREF_LANGUAGE));
        assertEquals("en", preferences.getValue(PreferencesManager.PREF_LANGUAGE, "en"));
        assertTrue(preferences.clear());
        assertTrue(file.getAll().isEmpty());
    }

    @Test
    @Config(shadows = ShadowSdCard.class)
    public void findStorageListChecksVolumesAndUsb() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File root = storageRoot();
        // canListFiles is true for a readable directory and false for a plain file and for the SD
        // path, which does not exist until mkdirs below.
        assertTrue(FindStorageList.canListFiles(root));
        assertFalse(FindStorageList.canListFiles(writeFile("plain.txt", new byte[1])));
        assertFalse(FindStorageList.canListFiles(sdCard()));
        // getExtSdCardPathsForActivity reports the SD path even before it exists, while
        // getStorageDirectories lists it only once the directory is created.
        assertEquals(Arrays.asList(root.getPath(), sdCard().getPath()), Arrays.asList(FindStorageList.getExtSdCardPathsForActivity(app)));
        assertEquals(Arrays.asList(root.getPath()), AppManager.getStorageDirectories(app));
        sdCard().mkdirs();
        List<String> volumes = new ArrayList<>(Arrays.asList(root.getPath(), sdCard().getPath()));
        assertEquals(volumes, AppManager.getStorageDirectories(app));

        assertFalse(FindStorageList.isUsbDeviceConnected(app));
        // A shadow UsbDevice gets a device name by reflection and is registered with permission
        // granted, which makes isUsbDeviceConnected true.
        UsbDevice device = Shadow.newInstanceOf(UsbDevice.class);
        ReflectionHelpers.setField(device, "mName", "/dev/bus/usb/001/002");
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
        assertTrue(FindStorageList.isUsbDeviceConnected(app));
        // getUsbDrive may return null in this environment; only a found drive is expected as an
        // extra entry prefixed with PREFIX_OTG.
        File drive = FindStorageList.getUsbDrive();
        if (drive != null) {
            volumes.add(CommonUtil.PREFIX_OTG + drive.getPath());
        }
        assertEquals(volumes, AppManager.getStorageDirectories(app));
    }

    @Test
    public void purchaseValidatorReportsToItsListener() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        final List<String> events = new ArrayList<>();
        PurchaseValidatorUtil validator = PurchaseValidatorUtil.getInstance(app);
        validator.setPurchaseValidatorListener(new PurchaseValidatorUtil.PurchaseValidatorListener() {
            public void logCustomEvent(String eventName) {
                events.add(eventName);
            }

            public void print(String logString) {
                events.add("print " + logString);
            }

            public void onGetUidResponse() {
            }
        });
        // A matching payload and the debuggable flag together produce no events, even with the
        // app's default signature.
        validator.checkValidPayload("payload", "payload");
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        validator.doSignatureCheck(app);
        assertEquals("[]", events.toString());

        app.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        // An arbitrary signature makes the certificate check fail, and installing a package with
        // this name adds the package-found events.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{new Signature("0102")};
        PackageInfo luckyPatcher = new PackageInfo();
        luckyPatcher.packageName = "com.forpda.lp";
        luckyPatcher.applicationInfo = new ApplicationInfo();
        luckyPatcher.applicationInfo.packageName = luckyPatcher.packageName;
        shadowOf(app.getPackageManager()).installPackage(luckyPatcher);
        validator.doSignatureCheck(app);
        validator.checkValidPayload("payload", "other");
        // Events arrive in check order, each print echoing the event before it; the payload
        // mismatch comes last.
        assertEquals("[CERT_FAILED, print CERT_FAILED, LP_FOUND, CERT_LP, print CERT_LP, PAYLOAD_MISMATCH]", events.toString());
        assertEquals("CL", validator.getErrorCode());
        // The static flag is set and is shared by everything in the process.
        assertTrue(PurchaseValidatorUtil.isInvalidCertificate);
    }

    @Test
    public void customExpandableListViewMeasuresToAllItsRows() {
        Activity activity = host();
        LinearLayout parent = new LinearLayout(activity);
        CustomExpandableListView view = new CustomExpandableListView(activity, Robolectric.buildAttributeSet().build());
        parent.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        String[] from = {"name"};
        int[] to = {android.R.id.text1};
        Map<String, String> child = Collections.singletonMap("name", "file");
        // Three groups with two children each; expanding group 1 gives 3 group rows plus 2 child
        // rows, so 5 children and 4 dividers between them.
        view.setAdapter(new SimpleExpandableListAdapter(activity, Collections.nCopies(3, child), android.R.layout.simple_expandable_list_item_1,
                from, to, Collections.nCopies(3, Collections.nCopies(2, child)), android.R.layout.simple_list_item_1, from, to));
        activity.setContentView(parent);
        view.expandGroup(1);
        layOut(parent);
        assertEquals(5, view.getChildCount());
        int rows = 4 * view.getDividerHeight();
        for (int i = 0; i < 5; i++) {
            rows += view.getChildAt(i).getHeight();
        }
        // The rows must be taller than the 100 px limit used below, or the next check could pass
        // with plain clipping.
        assertTrue(rows > 100);
        parent.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST));
        // Even with an AT_MOST 100 px limit, the view measures to the full height of all its rows.
        assertEquals(rows, view.getMeasuredHeight());
    }
}
