/*
 * Shows three settings rows, language, scheduled scan and About, as label-value pairs in a
 * RecyclerView and opens a dialog or screen for the tapped row. The values are read from
 * PreferencesManager each time the rows are built, so a change redraws the list from stored state.
 * Picking a language stores the locale and starts the app again from the splash screen, while
 * picking a schedule stores its scan type and re-arms the scan scheduler at once. The toolbar
 * setup is shared as a static helper with other list screens.
 */
package com.soltador.dupx.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.soltador.dupx.R;
import com.soltador.dupx.adapter.DeviceInfoAdapter;
import com.soltador.dupx.adapter.LanguageAdapter;
import com.soltador.dupx.util.CommonUtil;
import com.soltador.dupx.util.FabricLog;
import com.soltador.dupx.util.PreferencesManager;
import com.soltador.dupx.util.RecyclerItemClickListener;
import com.soltador.dupx.util.ScanScheduler;
import com.soltador.dupx.util.ScheduleScanReceiver;

import java.util.LinkedHashMap;

/**
 * Settings: the app's language, the scheduled scan and the About screen, one row each.
 */
public class SettingsActivity extends AppBaseActivity {

    /**
     * These positions must match the order of the puts in showRows, since taps are dispatched by
     * list position.
     */
    static final int ROW_LANGUAGE = 0, ROW_SCHEDULE_SCAN = 1, ROW_ABOUT = 2;
    PreferencesManager preferencesManager;
    RecyclerView recyclerView;
    String[] scheduleNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        setUpToolbar(this, R.string.txt_settings);
        // Must be set before showRows or either dialog runs, since all three read and write
        // through it.
        preferencesManager = CommonUtil.getPerferencesInstance(this);
        // Indexed by ScheduleScanType order: never, daily, weekly, monthly.
        scheduleNames = new String[]{getString(R.string.txt_never), getString(R.string.txt_daily), getString(R.string.txt_weekly), getString(R.string.txt_monthly)};

        recyclerView = (RecyclerView) findViewById(R.id.info_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A tap on any other position does nothing.
                switch (position) {
                    case ROW_LANGUAGE:
                        showLanguageDialog();
                        break;
                    case ROW_SCHEDULE_SCAN:
                        showScheduleScanDialog();
                        break;
                    case ROW_ABOUT:
                        startActivity(new Intent(SettingsActivity.this, AboutActivity.class));
                        break;
                }
            }
        }));
        showRows();
    }

    /**
     * Toolbar of an activity_list screen (Settings, Logs): the title and a back button that
     * closes the screen.
     */
    protected static void setUpToolbar(final AppBaseActivity activity, int titleId) {
        // The layout must have a toolbar, a btnBack and a txt_title, or these lookups fail with a
        // null pointer.
        activity.setSupportActionBar((Toolbar) activity.findViewById(R.id.toolbar));
        activity.findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        TextView txtTitle = (TextView) activity.findViewById(R.id.txt_title);
        txtTitle.setText(titleId);
        txtTitle.setTypeface(CommonUtil.getRobotoBlack(activity));
    }

    private void showRows() {
        // The stored locale code falls back to CommonUtil.LOCALE_DEFAULT when none has been saved
        // yet.
        String language = preferencesManager.getValue(PreferencesManager.PREF_LANGUAGE, CommonUtil.LOCALE_DEFAULT);
        String[] languages = getResources().getStringArray(R.array.language_list);
        String[] locales = getResources().getStringArray(R.array.locale_list);
        String languageName = language;
        // language_list and locale_list are parallel arrays; the match ignores case, and without a
        // match the raw locale code is shown as the value.
        for (int i = 0; i < locales.length; i++) {
            if (locales[i].equalsIgnoreCase(language)) {
                languageName = languages[i];
            }
        }
        LinkedHashMap<String, String> rows = new LinkedHashMap<>();
        rows.put(getString(R.string.txt_language), languageName);
        // The array index comes from the enum ordinal, so scheduleNames must hold one entry per
        // ScheduleScanType value in the same order.
        rows.put(getString(R.string.txt_schedule_scan), scheduleNames[getScheduleIndex()]);
        rows.put(getString(R.string.txt_about), getString(R.string.app_name));
        recyclerView.setAdapter(new DeviceInfoAdapter(this, rows));
    }

    /**
     * Position of the stored schedule in scheduleNames; nothing stored counts as never.
     */
    private int getScheduleIndex() {
        // The stored value is a scan type code, not a position; it is mapped back to the enum to
        // find its ordinal.
        int scanType = preferencesManager.getIntValue(PreferencesManager.PREF_SCHEDULE_SCAN, 0);
        for (CommonUtil.ScheduleScanType type : CommonUtil.ScheduleScanType.values()) {
            if (type.getScanType() == scanType) {
                return type.ordinal();
            }
        }
        // A code that matches no enum value, for example from older stored data, also counts as
        // never.
        return CommonUtil.ScheduleScanType.NEVER.ordinal();
    }

    private void showLanguageDialog() {
        // The adapter holds the user's choice until OK is pressed; cancelling stores nothing.
        final LanguageAdapter languageAdapter = new LanguageAdapter(this);
        RecyclerView languageList = new RecyclerView(this);
        languageList.setLayoutManager(new LinearLayoutManager(this));
        languageList.setAdapter(languageAdapter);
        new AlertDialog.Builder(this)
                .setTitle(R.string.txt_language)
                .setView(languageList)
                .setNegativeButton(R.string.txt_cancel, null)
                .setPositiveButton(R.string.txt_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String locale = languageAdapter.getSelectedLangLocale();
                        // With no language picked, OK just closes the dialog and keeps the current
                        // setting.
                        if (TextUtils.isEmpty(locale)) {
                            return;
                        }
                        // Saved before the restart, so LocaleHelper reads the new value when the
                        // screens attach again.
                        preferencesManager.setValue(PreferencesManager.PREF_LANGUAGE, locale);
                        FabricLog.logLanguageScan(languageAdapter.getSelectedLang());
                        // The app starts again from the splash screen so every screen attaches
                        // with the new language.
                        Intent intent = new Intent(SettingsActivity.this, SplashActivity.class);
                        // NEW_TASK together with CLEAR_TASK removes every activity of the current
                        // task, so no screen keeps the old language.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                })
                .show();
    }

    private void showScheduleScanDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.txt_schedule_scan)
                .setSingleChoiceItems(scheduleNames, getScheduleIndex(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is a position in scheduleNames, which in turn follows enum order,
                        // so values()[which] gives the chosen type.
                        CommonUtil.ScheduleScanType type = CommonUtil.ScheduleScanType.values()[which];
                        preferencesManager.setIntValue(PreferencesManager.PREF_SCHEDULE_SCAN, type.getScanType());
                        // Called after saving, so the scheduler sees the new type when it sets or
                        // clears the alarm.
                        ScanScheduler.setScheduleScan(SettingsActivity.this, ScheduleScanReceiver.class);
                        FabricLog.logScheduleScan(type.name());
                        dialog.dismiss();
                        // Rebuilding the rows shows the new schedule name in the list right away.
                        showRows();
                    }
                })
                .show();
    }
}
