package com.ixvovo.application.i4seasonUtil;

import android.os.Build;

public class SystemUtil {
    /**
     * The phone's maker and model, as in "Google_Pixel 3a".
     */
    public static String getSystemModel() {
        return Build.MANUFACTURER + "_" + Build.MODEL;
    }
}
