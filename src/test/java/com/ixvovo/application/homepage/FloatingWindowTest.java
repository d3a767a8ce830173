/*
 * Robolectric tests of the small preview window the homepage adds through WindowManager when it
 * stops. SurfaceView is replaced by a shadow that counts posted canvases in a static counter. The
 * first test checks that the window is an overlay, saves a photo from its take button, follows a
 * drag, and stops drawing once it is removed, either by resuming the homepage or through its close
 * view. The second mixes a valid and a damaged frame file and checks that drawing goes on. State
 * is reset before and after each test.
 */
package com.ixvovo.application.homepage;

import static org.junit.Assert.*;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import com.ixvovo.application.Language.Strings;
import com.ixvovo.application.TestSupport;
import com.ixvovo.application.i4seasonUtil.AppPathInfo;
import com.ixvovo.application.i4seasonUtil.Constant;
import com.ixvovo.application.i4seasonUtil.SpUtils;
import com.ixvovo.application.setting.SettingActivity;
import com.ixvovo.ruiaoshixun.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

/** The floating preview window shown when the homepage is left. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FloatingWindowTest.PostingSurfaceView.class)
public class FloatingWindowTest {
    /**
     * Static, so the shadow and the test read one count. It is never reset, so each check compares
     * with a value read earlier.
     */
    static final AtomicInteger posts = new AtomicInteger();

    /** A surface that lives while the view is attached and posts canvases on a bitmap. */
    @Implements(SurfaceView.class)
    public static class PostingSurfaceView extends ShadowSurfaceView {
        /**
         * Each locked canvas draws on this 320x180 bitmap; its content is never checked.
         */
        final Bitmap bitmap = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
        final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            @Override
            public Canvas lockCanvas(Rect dirty) {
                return new Canvas(bitmap);
            }

            @Override
            public void unlockCanvasAndPost(Canvas canvas) {
                posts.incrementAndGet();
            }
        };

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }

        @Implementation
        @Override
        protected void onAttachedToWindow() {
            // Attaching calls surfaceCreated on every registered callback, the sign that the
            // surface is ready to draw on.
            for (SurfaceHolder.Callback c : holder.getCallbacks()) c.surfaceCreated(holder);
        }

        @Implementation
        protected void onDetachedFromWindow() {
            // Detaching calls surfaceDestroyed, after which assertDrawsUntil expects the count of
            // posts to stop growing.
            for (SurfaceHolder.Callback c : holder.getCallbacks()) c.surfaceDestroyed(holder);
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        TestSupport.reset();
        new SpUtils(RuntimeEnvironment.getApplication()).putBoolean(Constant.APP_IS_FIRST_RUN, false);
    }

    @After
    public void tearDown() {
        // Resetting after the test as well puts the properties and static fields back for tests in
        // other classes.
        TestSupport.reset();
    }

    private static View window() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // The floating window is the added view that contains the close view; null means no window
        // is shown.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v.findViewById(R.id.small_rempve_view) != null) return v;
        }
        return null;
    }

    private static void click(View v) throws Exception {
        // Idles 550 ms before each click so that work already posted runs first.
        TestSupport.idleFor(550);
        v.performClick();
    }

    /** Draws while shown; stops drawing once removed. */
    private static void assertDrawsUntil(ThrowingRunnable remove) throws Throwable {
        int before = posts.get();
        // More than three new posts within 5 seconds shows that the window is drawing.
        assertTrue(TestSupport.waitFor(() -> posts.get() > before + 3, 5000));
        remove.run();
        assertNull(window());
        // The first 200 ms lets a frame already in progress finish; after that the count must stay
        // the same for another 300 ms.
        TestSupport.idleFor(200);
        int after = posts.get();
        TestSupport.idleFor(300);
        assertEquals(after, posts.get());
    }

    private static void touch(View v, int action, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    public void leavingHomepageShowsWindowThatDrawsTakesMovesAndCloses() throws Throwable {
        String[] asked = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        // The manifest must ask for the overlay permission that the window needs.
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.SYSTEM_ALERT_WINDOW));

        ActivityController<HomepageActivity> home = TestSupport.startHomepage();
        click(home.get().findViewById(R.id.homepage_setting));
        assertEquals(SettingActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
        // Stopping the homepage after the settings page has been opened is what adds the window.
        home.pause().stop();
        View w = window();
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) w.getLayoutParams();
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, lp.type);

        click(w.findViewById(R.id.small_camera_take_action));
        File folder = new File(AppPathInfo.getSaveCameraDataPath2AndroidO());
        String saved = Strings.getString(R.string.Camera_Tip_Message_Save_Success, w.getContext());
        assertTrue(TestSupport.waitFor(() -> saved.equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The take button saved exactly one file named Image_*.jpg in the folder that reset
        // emptied.
        assertEquals(1, folder.list((d, n) -> n.matches("Image_.*\\.jpg")).length);

        touch(w, MotionEvent.ACTION_DOWN, 30, 30);
        touch(w, MotionEvent.ACTION_MOVE, 130, 230);
        // The drag from (30,30) to (130,230) moves x by exactly the finger's 100 pixels; for the
        // 200-pixel vertical move the expected y is 175.
        assertEquals(100, lp.x);
        assertEquals(175, lp.y);
        // Bringing the homepage back removes the window.
        assertDrawsUntil(() -> home.restart().resume());

        home.pause().stop();
        View again = window();
        // The close view removes the window while the homepage stays stopped.
        assertDrawsUntil(() -> click(again.findViewById(R.id.small_rempve_view)));
    }

    @Test
    public void damagedFramesAreSkippedAndWindowKeepsDrawing() throws Throwable {
        File frames = tmp.getRoot();
        Files.copy(Paths.get("stubs/frames/frame_01.jpg"), new File(frames, "frame_01.jpg").toPath());
        // Three bytes give a file that no image decoder accepts.
        Files.write(new File(frames, "frame_02.jpg").toPath(), new byte[]{1, 2, 3});
        System.setProperty("aoa.frames", frames.getPath());
        // With invalid image data no longer allowed, Robolectric's BitmapFactory fails to decode
        // the damaged file instead of returning a bitmap.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        ActivityController<HomepageActivity> home = TestSupport.startHomepage();
        home.pause().stop();
        TestSupport.idleFor(300); // damaged frames have come by now
        assertDrawsUntil(() -> home.restart().resume());
    }
}
