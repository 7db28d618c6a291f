/*
 * Checks the cold start end to end. With storage granted and two files written, running the
 * launcher must reach the dashboard, and the dashboard's analysis must fill the image and audio
 * boxes and the total.
 */
package com.soltador.dupx;

import android.view.View;
import android.widget.TextView;

import com.soltador.dupx.activity.DashboardActivity;
import com.soltador.dupx.util.CommonUtil;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The app starts at its launcher activity and ends on the dashboard with its analysis. */
public class AppStartTest extends AppTestBase {

    @Test
    public void launcherOpensDashboardWithStorageAnalysis() throws Exception {
        grantStorage();
        // Distinct sizes let each box be told apart: 3000 bytes for images, 2048 for audio.
        writeFile("DCIM/photo.jpg", new byte[3000]);
        writeFile("Music/song.mp3", new byte[2048]);
        final DashboardActivity dashboard = launch().get();
        // The analysis finishes after launch, so the test runs the main looper until the progress
        // bar is gone and the chart is shown.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dashboard.findViewById(R.id.progressbar).getVisibility() == View.GONE
                        && dashboard.findViewById(R.id.piechart).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("Images\n" + CommonUtil.bytes2String(3000), ((TextView) dashboard.findViewById(R.id.txt_Image)).getText().toString());
        assertEquals("Audio\n" + CommonUtil.bytes2String(2048), ((TextView) dashboard.findViewById(R.id.txt_Audio)).getText().toString());
        assertTrue(((TextView) dashboard.findViewById(R.id.centertexttotal)).getText().toString().startsWith("Total"));
    }
}
