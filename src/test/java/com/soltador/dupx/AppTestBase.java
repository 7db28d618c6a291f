/*
 * Before each test, static singletons and flags are put back to their start values: directly when
 * public, through setStatic when private. The helpers grant or answer storage permission, drive
 * the main looper, and follow started activities one at a time, each taken off Robolectric's
 * record of the activity. ShadowSdCard applies only to tests that list it in @Config.
 */
package com.soltador.dupx;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.soltador.dupx.activity.AppBaseActivity;
import com.soltador.dupx.activity.DashboardActivity;
import com.soltador.dupx.activity.SplashActivity;
import com.soltador.dupx.app.AppConstants;
import com.soltador.dupx.app.AppManager;
import com.soltador.dupx.util.CommonUtil;
import com.soltador.dupx.util.PreferencesManager;
import com.soltador.dupx.validator.PurchaseValidatorUtil;
import com.soltador.iap.IAPManager;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: a fresh process state for each test (Robolectric keeps static fields
 * between tests, a device would not), files in the storage root and the launcher's start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void resetProcessState() throws Exception {
        // Cleared so that no instance from an earlier test is reused.
        setStatic(PreferencesManager.class, "sInstance", null);
        // Receivers of earlier tests' activities; a new process has none.
        setStatic(LocalBroadcastManager.class, "mInstance", null);
        // A click in an earlier test may have left ButterKnife's debouncer off.
        setStatic(DebouncingOnClickListener.class, "enabled", true);
        setStatic(AppBaseActivity.class, "isRestored", false);
        setStatic(PurchaseValidatorUtil.class, "_instance", null);
        PurchaseValidatorUtil.isInvalidGpa = false;
        PurchaseValidatorUtil.isInvalidCertificate = false;
        AppConstants.isAdFree = false;
        CommonUtil.loaderFlag = false;
        CommonUtil.FILTER_STATE = false;
        // The IAP singleton is kept but reset through its own test method rather than by
        // reflection.
        IAPManager.getInstance().resetForTest();
    }

    /** A second storage volume (SD card): the folder "sdcard" beside the primary root; a test makes it. */
    @Implements(className = "android.app.ContextImpl")
    public static class ShadowSdCard extends ShadowContextImpl {
        @Implementation
        protected File[] getExternalFilesDirs(String type) {
            // Takes the primary external files folder Robolectric reports and derives a second
            // path by replacing its "/external-files/" segment with "/sdcard/". If the segment is
            // absent, the second entry equals the first.
            File primary = super.getExternalFilesDirs(type)[0];
            return new File[]{primary, new File(primary.getPath().replace("/external-files/", "/sdcard/"))};
        }
    }

    /** The SD card's root under ShadowSdCard. */
    static File sdCard() {
        return new File(storageRoot().getParentFile(), "sdcard");
    }

    static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        // Works only on fields declared by exactly this class, private ones included. A renamed or
        // inherited field throws NoSuchFieldException and fails the setup. The null target works
        // because the field is static.
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The primary storage root that AppManager reports. */
    static File storageRoot() {
        return new File(AppManager.getStorageDirectories(RuntimeEnvironment.getApplication()).get(0));
    }

    /** Writes a file under the storage root, making its folders. */
    static File writeFile(String relativePath, byte[] data) throws IOException {
        File file = new File(storageRoot(), relativePath);
        // Missing folders are made first. An existing file is overwritten, and try-with-resources
        // closes the stream even when writing fails.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    static void grantStorage() {
        // Grants read and write together, so code that checks either permission sees it granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Answers the storage prompt as the system does: through the activity result. */
    static void answerStoragePrompt(Activity activity, int answer) {
        // Robolectric records a permission request as a started activity. Taking it also removes
        // it, so the next getNextStartedActivity call sees whatever was started after it.
        Intent prompt = shadowOf(activity).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, prompt.getAction());
        String[] names = prompt.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertTrue(Arrays.asList(names).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // Two results, one for each storage permission the prompt is expected to name.
        int[] results = {answer, answer};
        // The grant is applied before the result is delivered, so a permission check made while
        // handling the result already sees it.
        if (answer == PackageManager.PERMISSION_GRANTED) {
            grantStorage();
        }
        shadowOf(activity).receiveResult(prompt, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background tasks post their results). */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Allows 20 s. Each pass runs queued main-thread work, checks the condition, then sleeps
        // 20 ms so background threads can post.
        long until = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > until) {
                fail("condition not reached in time");
            }
            Thread.sleep(20);
        }
    }

    /** Starts an activity that the given activity started last. */
    static <T extends Activity> ActivityController<T> followTo(Activity from, Class<T> cls) {
        // Takes the next recorded start. A different activity, or none, fails the test and reports
        // what was found.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(cls.getName())) {
            fail("expected " + cls.getSimpleName() + " to be started, got " + next);
        }
        // Building from the recorded intent keeps its extras, and setup runs the activity through
        // create, start and resume.
        return Robolectric.buildActivity(cls, next).setup();
    }

    /** Starts the app from the launcher activity, as the launcher does, and follows to the dashboard. */
    static ActivityController<DashboardActivity> launch() {
        // The package's own launch intent is handed to SplashActivity, which must start
        // DashboardActivity during its setup for followTo to find it.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        return followTo(splash, DashboardActivity.class);
    }
}
