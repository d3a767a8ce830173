package com.ixvovo.application.logmanage;

import android.util.Log;

/**
 * The app's log, written to logcat.
 */
public class LogWD {
    private static final String TAG = "LogWD";

    /**
     * @param obj  the caller, its class names the message
     * @param flag a level or category flag, written with the message
     */
    public static void writeMsg(Object obj, int flag, String msg) {
        Log.d(TAG, (obj == null ? "" : obj.getClass().getName()) + " [" + flag + "] " + msg);
    }

    public static void writeMsg(Throwable throwable) {
        Log.e(TAG, "exception", throwable);
    }
}
