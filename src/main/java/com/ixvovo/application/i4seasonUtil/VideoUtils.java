package com.ixvovo.application.i4seasonUtil;

import java.util.Locale;

public class VideoUtils {
    /**
     * A duration in milliseconds as "mm:ss", or "hh:mm:ss" from an hour up.
     */
    public static String timeToStr(long ms) {
        long seconds = ms / 1000;
        long hours = seconds / 3600;
        long minutes = seconds / 60 % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds % 60);
    }
}
