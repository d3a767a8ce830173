// Stand-in for the camera device's native SDK (not served): the SDK's logger, writing to logcat.
package com.filemanagersdk.logmanage;

import android.util.Log;

public class LogWD {
    /**
     * Logs msg with the caller's class name as tag. Levels that are not logcat priorities
     * (the SDK's 1, 8, 16) are logged as DEBUG.
     */
    public static void writeMsg(Object caller, int level, String msg) {
        int priority = level >= Log.VERBOSE && level <= Log.ASSERT ? level : Log.DEBUG;
        Log.println(priority, caller.getClass().getSimpleName(), msg);
    }
}
