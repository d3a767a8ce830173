package com.ixvovo.application;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.ixvovo.application.homepage.HomepageActivity;
import com.ixvovo.application.i4seasonUtil.AppPathInfo;
import com.ixvovo.application.i4seasonUtil.Constant;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Shared steps of the tests: the stand-in device's settings, the app's process-wide state, and
 * waiting for work that the app's threads hand to the main looper.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /** A device with the default frames and resolutions, no key pressed; the app state as new. */
    public static void reset() {
        System.setProperty("aoa.frames", "stubs/frames");
        System.setProperty("aoa.resolutions", "1280x720,640x480,320x240");
        System.setProperty("aoa.take", "0");
        System.setProperty("aoa.mode", "0");
        System.setProperty("aoa.electricity", "-1");
        System.setProperty("aoa.charging", "0");
        Constant.IS_RECODER_VIDEO = false;
        Constant.IS_DEVICE_PULLOUT = false;
        Constant.CAMERA_ROTATE = 0;
        Constant.CAMERA_ROTATE_TIMES = 0;
        // The storage folder is read once per JVM, so files of earlier tests are still there, and
        // each test's external storage (FileProvider's root) is pointed back at it.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(AppPathInfo.app_sdcard));
        deleteContents(new File(AppPathInfo.getSaveCameraDataPath2AndroidO()));
        deleteContents(new File(AppPathInfo.getSavePdfPath()));
        // FileProvider keeps each authority's roots for the process; each test has new folders.
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            deleteContents(files[i]);
            files[i].delete();
        }
    }

    /** Idles the main looper until the condition holds; false after the timeout. */
    public static boolean waitFor(Callable<Boolean> condition, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    public static void idleFor(long ms) throws Exception {
        waitFor(() -> false, ms);
    }

    /** The next activity the app started, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the app from its launcher and the homepage that the launcher opens. */
    public static ActivityController<HomepageActivity> startHomepage() throws Exception {
        ActivityController<InitActivity> init = Robolectric.buildActivity(InitActivity.class).setup();
        Intent[] next = new Intent[1];
        if (!waitFor(() -> (next[0] = nextStarted()) != null, 10000)) {
            throw new AssertionError("the launcher did not open the homepage");
        }
        ActivityController<HomepageActivity> home = Robolectric.buildActivity(HomepageActivity.class, next[0]).setup();
        // The launcher finished when it handed over; it is stopped as Android would.
        init.pause().stop().destroy();
        return home;
    }

}
