/*
 * Builds a context whose resources use the stored language instead of the system one.
 */
package com.soltador.dupx.helper;

import android.content.Context;
import android.content.res.Configuration;

import com.soltador.dupx.util.CommonUtil;
import com.soltador.dupx.util.PreferencesManager;

import java.util.Locale;

/**
 * Applies the language stored in PREF_LANGUAGE to a context, so each screen attaches with it.
 */
public class LocaleHelper {

    public static Context onAttach(Context context) {
        // The preferences singleton has to be initialised before getInstance can return it, hence
        // this call comes first.
        PreferencesManager.initializeInstance(context);
        String language = PreferencesManager.getInstance().getValue(PreferencesManager.PREF_LANGUAGE, CommonUtil.LOCALE_DEFAULT);
        Locale locale = new Locale(language);
        // The default locale also drives the number formats of the size texts.
        Locale.setDefault(locale);
        // The configuration is copied, so the resources of the incoming context keep their own
        // settings.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        // Only the returned context carries the new locale; the caller has to attach that one.
        return context.createConfigurationContext(config);
    }
}
