package com.ixvovo.application.Language;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.ixvovo.application.WDApplication;

import java.util.Locale;

/**
 * The app's current language ("zh" or "en", the device's at start) and its strings in that language.
 * The user's choice is kept under "language" in WDApplication's languageRecord preferences.
 */
public class Strings {
    public static final String LANGUAGE_CHANGE_NOTIFY = "languageChangeNotify";
    static final String KEY_LANGUAGE = "language";

    private static String language = "en";

    /**
     * Creates the languageRecord preferences and takes the device's language as the current one.
     */
    public static void initLanguage(Context context) {
        WDApplication.getInstance().setLanguageRecord(context.getSharedPreferences("languageRecord", Context.MODE_PRIVATE));
        language = "zh".equals(Locale.getDefault().getLanguage()) ? "zh" : "en";
    }

    public static String getLanguage() {
        return language;
    }

    /**
     * Switches the application's resources to lang, stores the choice and sends languageChangeNotify.
     */
    public static void setLanguage(Context context, String lang) {
        language = lang;
        Resources resources = context.getApplicationContext().getResources();
        Configuration conf = resources.getConfiguration();
        conf.setLocale(new Locale(lang));
        resources.updateConfiguration(conf, resources.getDisplayMetrics());
        WDApplication.getInstance().getLanguageRecord().edit().putString(KEY_LANGUAGE, lang).apply();
        context.sendBroadcast(new Intent(LANGUAGE_CHANGE_NOTIFY));
    }

    /**
     * The string resId in the current language, whatever locale context has.
     */
    public static String getString(int resId, Context context) {
        Configuration conf = new Configuration(context.getResources().getConfiguration());
        conf.setLocale(new Locale(language));
        return context.createConfigurationContext(conf).getResources().getString(resId);
    }
}
