/*
 * Tests for the camera device being pulled out, which is simulated by pointing aoa.frames at a
 * fresh empty folder. The app is then expected to start InitActivity, save a running recording,
 * and take down the floating window that appears while the photo browser is open. The init page
 * sends the homepage back once frames return from "stubs/frames". setUp resets shared state, turns
 * off the first-run guide through SpUtils and starts the homepage before each test.
 */
package com.ixvovo.application.homepage;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvovo.application.InitActivity;
import com.ixvovo.application.Language.Strings;
import com.ixvovo.application.TestSupport;
import com.ixvovo.application.i4seasonUtil.AppPathInfo;
import com.ixvovo.application.i4seasonUtil.Constant;
import com.ixvovo.application.i4seasonUtil.SpUtils;
import com.ixvovo.application.photopreview.PhotoPreviewActivity;
import com.ixvovo.ruiaoshixun.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;

/** The device pulled out, and the init page that brings the homepage back. */
@RunWith(RobolectricTestRunner.class)
public class PullOutTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Holds the controller rather than the activity, because both tests move the homepage through
     * pause, stop and destroy.
     */
    private ActivityController<HomepageActivity> home;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        new SpUtils(RuntimeEnvironment.getApplication()).putBoolean(Constant.APP_IS_FIRST_RUN, false);
        home = TestSupport.startHomepage();
    }

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    private void click(int id) throws Exception {
        // Waits past the debounce like the other tests, but does not assert that a listener
        // handled the click.
        TestSupport.idleFor(550);
        home.get().findViewById(id).performClick();
    }

    /**
     * True when any view held by the shadow window manager contains small_rempve_view, meaning the
     * floating window is attached.
     */
    private static boolean windowShown() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v.findViewById(R.id.small_rempve_view) != null) return true;
        }
        return false;
    }

    private static boolean saved(String regex) {
        // list returns null when the folder does not exist, which is why null counts as nothing
        // saved.
        String[] names = new File(AppPathInfo.getSaveCameraDataPath2AndroidO()).list((d, n) -> n.matches(regex));
        return names != null && names.length > 0;
    }

    /** Empties the frames folder and waits for the init page the app opens. */
    private Intent pullOut() throws Exception {
        System.setProperty("aoa.frames", tmp.newFolder().getPath());
        // A one-element array lets the lambda store the intent it found.
        Intent[] next = new Intent[1];
        // An intent for any other activity does not end the wait; only one for InitActivity does.
        assertTrue(TestSupport.waitFor(() -> (next[0] = TestSupport.nextStarted()) != null
                && next[0].getComponent().getClassName().equals(InitActivity.class.getName()), 5000));
        return next[0];
    }

    @Test
    public void pullOutOnHomepageSavesRecordingShowsInitPageThatReopensHomepage() throws Exception {
        click(R.id.camera_take_action_show);
        click(R.id.camera_take_action);
        // Recording counts as started once the flag is set and the temporary AVI file has grown
        // past 224 bytes.
        assertTrue(TestSupport.waitFor(() -> Constant.IS_RECODER_VIDEO
                && new File(Constant.RECODER_VIDEO_PATH + Constant.SAVE_VIDEO_SUFFIX_AVI).length() > 224, 5000));
        Intent initIntent = pullOut();
        // Pulling out clears the recording flag, and the file is saved afterwards as a Video_ AVI.
        assertFalse(Constant.IS_RECODER_VIDEO);
        assertTrue(TestSupport.waitFor(() -> saved("Video_.*\\.avi"), 5000));
        // Once the homepage is in the background, no floating window is attached.
        home.pause().stop();
        assertFalse(windowShown());

        // Built from the exact intent the app sent, so any extras it carries reach InitActivity.
        ActivityController<InitActivity> init = Robolectric.buildActivity(InitActivity.class, initIntent).setup();
        assertEquals(Strings.getString(R.string.Init_Connect_Device_Hint, init.get()),
                ((TextView) init.get().findViewById(R.id.init_hint)).getText().toString());
        // Frames are restored while the init page is paused, and resuming it starts the homepage.
        init.pause();
        System.setProperty("aoa.frames", "stubs/frames");
        init.resume();
        Intent[] next = new Intent[1];
        assertTrue(TestSupport.waitFor(() -> (next[0] = TestSupport.nextStarted()) != null, 5000));
        assertEquals(HomepageActivity.class.getName(), next[0].getComponent().getClassName());
        // The old homepage is destroyed before the new one is built from the intent the init page
        // sent.
        home.destroy();
        ImageView picture = Robolectric.buildActivity(HomepageActivity.class, next[0]).setup().get()
                .findViewById(R.id.homepage_camera_photoview);
        // A BitmapDrawable in the picture view shows the new homepage is receiving frames again.
        assertTrue(TestSupport.waitFor(() -> picture.getDrawable() instanceof BitmapDrawable, 5000));
    }

    @Test
    public void pullOutInPhotoBrowserShowsInitPageAndFinishesHiddenHomepage() throws Exception {
        click(R.id.camera_take_action);
        assertTrue(TestSupport.waitFor(() -> saved("Image_.*\\.jpg"), 5000));
        // Clicking the thumbnail starts PhotoPreviewActivity, checked on the next started intent.
        click(R.id.camera_save_data);
        Intent browser = TestSupport.nextStarted();
        assertEquals(PhotoPreviewActivity.class.getName(), browser.getComponent().getClassName());
        // Pause, set up the browser, then stop: the order of a real switch between activities,
        // after which the floating window is attached.
        home.pause();
        Robolectric.buildActivity(PhotoPreviewActivity.class, browser).setup();
        home.stop();
        assertTrue(windowShown());

        pullOut();
        // Pulling out while browsing finishes the hidden homepage and removes the floating window.
        assertTrue(home.get().isFinishing());
        assertFalse(windowShown());
    }
}
