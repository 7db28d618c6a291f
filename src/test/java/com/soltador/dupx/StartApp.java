package com.soltador.dupx;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.soltador.dupx.activity.DashboardActivity;
import com.soltador.dupx.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher does and shows the dashboard: `mvn -B test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, next).setup().get();
        // The user accepts the storage prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        dashboard.onRequestPermissionsResult(100, new String[0], new int[]{0});
        long until = System.currentTimeMillis() + 30000;
        View progress = dashboard.findViewById(R.id.progressbar);
        do {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        } while (progress.getVisibility() == View.VISIBLE && System.currentTimeMillis() < until);

        int[] ids = {R.id.txt_title, R.id.centertexttotal, R.id.centertextfree, R.id.txt_Image, R.id.txt_Audio,
                R.id.txt_Video, R.id.txt_Doc, R.id.txt_Other, R.id.txt_fullScan, R.id.txt_internal, R.id.btn_startscan};
        for (int id : ids) {
            TextView view = dashboard.findViewById(id);
            System.out.println(dashboard.getResources().getResourceEntryName(id) + ": "
                    + view.getText().toString().replace('\n', ' '));
        }
        View root = dashboard.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/dashboard.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
