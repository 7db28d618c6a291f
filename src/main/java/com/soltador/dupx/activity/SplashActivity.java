/*
 * Runs once per launch without any layout of its own: it raises a flag, increments two stored
 * launch counters and hands over to the dashboard.
 */
package com.soltador.dupx.activity;

import android.content.Intent;
import android.os.Bundle;

import com.soltador.dupx.util.CommonUtil;
import com.soltador.dupx.util.PreferencesManager;

/**
 * Launcher screen: counts the launch for the full-screen ad and the cross promotion, lets the
 * dashboard list and analyse the volumes again, then opens the dashboard.
 */
public class SplashActivity extends AppBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtil.loaderFlag = true;
        PreferencesManager preferencesManager = CommonUtil.getPerferencesInstance(this);
        // Each counter reads its stored value with 0 as the default and adds one, so the first
        // launch stores 1.
        preferencesManager.setIntValue(PreferencesManager.PROPERTY_APP_COUNT, preferencesManager.getIntValue(PreferencesManager.PROPERTY_APP_COUNT, 0) + 1);
        preferencesManager.setIntValue(PreferencesManager.PROPERTY_PROMOTION_APP_COUNT, preferencesManager.getIntValue(PreferencesManager.PROPERTY_PROMOTION_APP_COUNT, 0) + 1);
        // finish removes the splash screen, so pressing back on the dashboard leaves the app
        // instead of returning here.
        startActivity(new Intent(this, DashboardActivity.class));
        finish();
    }
}
