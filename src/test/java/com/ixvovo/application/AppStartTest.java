/*
 * Robolectric tests of the app's start: the folders and crash handler the application sets up, the
 * launcher handing over to the homepage with the foreground and background callbacks around it,
 * the launcher's hint when there are no frames, and the homepage's turned live picture. Each test
 * first resets the device's system properties and the app's shared state through TestSupport. Each
 * wait idles the main looper until a condition holds or a time limit runs out.
 */
package com.ixvovo.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvovo.application.Language.Strings;
import com.ixvovo.application.homepage.HomepageActivity;
import com.ixvovo.application.i4seasonUtil.AppPathInfo;
import com.ixvovo.application.i4seasonUtil.Constant;
import com.ixvovo.application.logmanage.CrashHandler;
import com.ixvovo.ruiaoshixun.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The app's start, the launcher page and the live picture. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * Gives each test a new empty folder, which is removed after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void startCreatesFoldersAndLauncherOpensHomepageWhileForeground() throws Exception {
        // These already hold before any activity starts, because Robolectric creates the
        // application before the test body runs.
        assertTrue(new File(AppPathInfo.getLogPath()).isDirectory());
        assertTrue(new File(AppPathInfo.getSaveCameraDataPath()).isDirectory());
        assertTrue(new File(AppPathInfo.getSavePdfPath()).isDirectory());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);

        List<String> heard = new ArrayList<>();
        // The listener is set before the launcher is built, so the app's first start is heard.
        WDApplication.getInstance().setBackgroundOrForegroundListener(new WDApplication.BackgroundOrForegroundListener() {
            @Override
            public void onForeground() {
                heard.add("foreground");
            }

            @Override
            public void onBackground() {
                heard.add("background");
            }
        });
        ActivityController<InitActivity> init = Robolectric.buildActivity(InitActivity.class).setup();
        // Building and resuming the launcher brings the app to the foreground, so "foreground" is
        // the first entry.
        assertEquals("foreground", heard.get(0));
        Intent[] next = new Intent[1];
        // The homepage is not started during setup, so the main looper is idled until an intent
        // appears, for up to 10 seconds; the array lets the lambda hand the intent out.
        assertTrue(TestSupport.waitFor(() -> (next[0] = TestSupport.nextStarted()) != null, 10000));
        assertEquals(HomepageActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(init.get().isFinishing());
        // Stopping the only started activity sends the app to the background, giving the second
        // entry.
        init.pause().stop();
        assertEquals("background", heard.get(1));
    }

    @Test
    public void launcherShowsHintWithoutDevice() throws Exception {
        // Points the frame source at a new empty folder instead of the default frames.
        System.setProperty("aoa.frames", tmp.newFolder().getPath());
        InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
        // After 1.5 seconds of idling, no activity has been started and the launcher is still open
        // with its hint.
        TestSupport.idleFor(1500);
        assertNull(TestSupport.nextStarted());
        TextView hint = init.findViewById(R.id.init_hint);
        assertEquals(Strings.getString(R.string.Init_Connect_Device_Hint, init), hint.getText().toString());
        assertTrue(!init.isFinishing());
    }

    @Test
    public void homepageShowsTurnedFrames() throws Exception {
        HomepageActivity home = TestSupport.startHomepage().get();
        ImageView picture = home.findViewById(R.id.homepage_camera_photoview);
        assertTrue(TestSupport.waitFor(() -> {
            // The rotation is checked too, because the size below is only expected once
            // CAMERA_ROTATE reads 90.
            if (!(picture.getDrawable() instanceof BitmapDrawable) || Constant.CAMERA_ROTATE != 90) {
                return false;
            }
            Bitmap frame = ((BitmapDrawable) picture.getDrawable()).getBitmap();
            // A 1280x720 frame, the first resolution set in reset, turned by 90 degrees is 720
            // wide and 1280 high.
            return frame.getWidth() == 720 && frame.getHeight() == 1280;
        }, 10000));
    }
}
