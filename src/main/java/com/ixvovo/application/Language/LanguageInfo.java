package com.ixvovo.application.Language;

import android.content.Context;

import com.ixvovo.application.WDApplication;

/**
 * The language the user chose, as Strings stored it.
 */
public class LanguageInfo {
    /**
     * True while the app follows the device's language.
     */
    public static boolean isAUTO;

    private static LanguageInfo instance = new LanguageInfo();

    public static LanguageInfo getInstance() {
        return instance;
    }

    /**
     * The stored choice, "" when none. Strings.initLanguage must have run.
     */
    public String getSetLanguage(Context context) {
        return WDApplication.getInstance().getLanguageRecord().getString(Strings.KEY_LANGUAGE, "");
    }
}
