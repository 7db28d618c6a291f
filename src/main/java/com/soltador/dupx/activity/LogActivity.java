/*
 * Builds the delete history screen on the shared list layout. It lists the log folder, keeps names
 * of the form Log_<digits>.log, sorts their times from newest to oldest, reads each file's text
 * and shows one row per log, keyed by its formatted date and time; with no logs, the empty text
 * appears instead.
 */
package com.soltador.dupx.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.soltador.dupx.R;
import com.soltador.dupx.adapter.DeviceInfoAdapter;
import com.soltador.dupx.util.CommonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Delete history: each Log_<millis>.log written after a deletion, newest first, under its date
 * and time.
 */
public class LogActivity extends AppBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        SettingsActivity.setUpToolbar(this, R.string.txt_logs);

        List<Long> times = new ArrayList<>();
        // listFiles returns null when the folder is missing or cannot be read; that case leaves
        // the list empty and shows the no-logs text.
        File[] files = new File(CommonUtil.APP_LOG_PATH).listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                if (name.startsWith("Log_") && name.endsWith(".log")) {
                    // The 4 at the front skips the "Log_" prefix and the 4 at the end drops
                    // ".log", so Log_1500.log yields 1500.
                    times.add(Long.valueOf(name.substring(4, name.length() - 4)));
                }
            }
        }
        Collections.sort(times, Collections.<Long>reverseOrder());

        LinkedHashMap<String, String> logs = new LinkedHashMap<>();
        for (long time : times) {
            // The path is rebuilt from the parsed number, so a name with leading zeros, such as
            // Log_0150.log, points to Log_150.log instead.
            String text = CommonUtil.readJsonFromPath(CommonUtil.APP_LOG_PATH + File.separator + "Log_" + time + ".log");
            // Two logs whose date and time format the same share one key: the later text replaces
            // the earlier one but keeps its position.
            logs.put(CommonUtil.getLogDate(time) + " " + CommonUtil.getLogTime(time), text);
        }

        if (logs.isEmpty()) {
            TextView txtNoData = (TextView) findViewById(R.id.txt_no_data);
            txtNoData.setText(R.string.txt_no_logs);
            txtNoData.setVisibility(View.VISIBLE);
        }
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.info_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is set even when the map is empty, so the list simply stays blank under the
        // message.
        recyclerView.setAdapter(new DeviceInfoAdapter(this, logs));
    }
}
