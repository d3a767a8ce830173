/*
 * init makes this instance the default handler and keeps the one it replaced; a crash is written
 * to a file first and then passed on.
 */
package com.ixvovo.application.logmanage;

import android.content.Context;

import com.ixvovo.application.i4seasonUtil.AppPathInfo;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes the stack trace of an uncaught exception into crash_<time>.log in the log folder, then
 * hands the exception on to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance = new CrashHandler();
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Skipping when already installed keeps a second init from storing this instance as its
        // own predecessor, which would make uncaughtException call itself without end.
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Logging comes first because the previous handler usually ends the process.
        saveCrashInfo(ex);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashInfo(Throwable ex) {
        File dir = new File(AppPathInfo.getLogPath());
        dir.mkdirs();
        // Milliseconds in the name keep two crashes from writing to the same file.
        String time = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.US).format(new Date());
        try (PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, "crash_" + time + ".log")))) {
            ex.printStackTrace(writer);
        } catch (IOException e) {
            // A failure to write the log goes to logcat instead, so nothing is thrown out of the
            // crash path.
            LogWD.writeMsg(e);
        }
    }
}
