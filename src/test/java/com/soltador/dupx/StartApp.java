/*
 * Launches the dashboard activity under Robolectric, grants the storage permission, waits until
 * its progress bar is gone and its pie chart shows, then prints the dashboard's texts and renders
 * its window into a PNG. The permission answer is given between pause and resume, so the activity
 * resumes only after it. NATIVE graphics mode is what makes drawing into the bitmap produce real
 * pixels.
 */
package com.soltador.dupx;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.soltador.dupx.activity.DashboardActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as the launcher does and shows the dashboard: `mvn -B test -Dtest=StartApp`.
 * Prints what the dashboard shows and saves a screenshot to target/dashboard.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        ActivityController<DashboardActivity> controller = launch();
        final DashboardActivity dashboard = controller.get();
        // The user accepts the storage prompt.
        controller.pause();
        answerStoragePrompt(dashboard, PackageManager.PERMISSION_GRANTED);
        controller.resume();
        waitUntil(() -> dashboard.findViewById(R.id.progressbar).getVisibility() == View.GONE
                && dashboard.findViewById(R.id.piechart).getVisibility() == View.VISIBLE);

        int[] ids = {R.id.txt_title, R.id.centertexttotal, R.id.centertextfree, R.id.txt_Image, R.id.txt_Audio,
                R.id.txt_Video, R.id.txt_Doc, R.id.txt_Other, R.id.txt_fullScan, R.id.txt_internal, R.id.btn_startscan};
        // Each id must name a TextView in the dashboard's layout: another view type fails the
        // cast, and a missing one gives null and fails at getText. Each view prints on one line as
        // its resource name plus its text, for example "txt_title: ...", with newlines turned into
        // spaces.
        for (int id : ids) {
            TextView view = dashboard.findViewById(id);
            System.out.println(dashboard.getResources().getResourceEntryName(id) + ": "
                    + view.getText().toString().replace('\n', ' '));
        }
        View root = dashboard.getWindow().getDecorView();
        // EXACTLY forces the decor view to 1080 by 1920 pixels whatever size Robolectric gives the
        // window, and layout has to follow measure before draw can paint anything at those bounds.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/dashboard.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 is ignored. The path is relative to the
            // working directory, which under Maven is the module root, and the target folder must
            // already exist or the stream fails to open.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
