package com.ixvovo.application.i4seasonUtil;

import android.content.Context;
import android.content.res.Resources;

/**
 * Screen sizes of the device.
 */
public class AppSrceenInfo {
    private static AppSrceenInfo instance = new AppSrceenInfo();

    public static AppSrceenInfo getInstance() {
        return instance;
    }

    public int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * True on a phone (smallest width below 600dp), false on a tablet.
     */
    public boolean isPhoneVersion() {
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp < 600;
    }
}
