/*
 * Builds an About screen on the shared list layout: the toolbar gets its title and font, and the
 * app's name and version plus four fields of the running device become rows of a RecyclerView. The
 * back button is bound through Butter Knife and closes the screen.
 */
package com.soltador.dupx.activity;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.soltador.dupx.R;
import com.soltador.dupx.adapter.DeviceInfoAdapter;
import com.soltador.dupx.util.CommonUtil;

import java.util.LinkedHashMap;

/**
 * About screen: the app's name and version, then the device's details.
 */
public class AboutActivity extends AppBaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.btnBack)
    Button btnBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        // Binding must come before any use of toolbar or btnBack, since both stay null until
        // Butter Knife fills them.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        TextView txtTitle = (TextView) findViewById(R.id.txt_title);
        txtTitle.setText(R.string.txt_about);
        txtTitle.setTypeface(CommonUtil.getRobotoBlack(this));

        // A LinkedHashMap keeps insertion order, so rows appear exactly in the order of the puts
        // below.
        LinkedHashMap<String, String> info = new LinkedHashMap<>();
        // The key is the app name and the value reads, for example, the version label, a space,
        // then the versionName.
        info.put(getString(R.string.app_name), getString(R.string.txt_version) + " " + getVersionName());
        info.put("Manufacturer", Build.MANUFACTURER);
        info.put("Model", Build.MODEL);
        info.put("Android", Build.VERSION.RELEASE);
        info.put("API level", String.valueOf(Build.VERSION.SDK_INT));

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.info_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new DeviceInfoAdapter(this, info));
    }

    /**
     * Reads versionName from the package manager for this app's own package; a lookup failure
     * gives an empty string, so the row then ends after the label and its space.
     */
    String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Wired by ButterKnife.bind in onCreate; the click behaves exactly like the system back key.
     */
    @OnClick(R.id.btnBack)
    public void onViewClicked(View view) {
        onBackPressed();
    }
}
