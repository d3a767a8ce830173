/*
 * Drives the homepage with Robolectric to take photos with the capture button, then opens the
 * photo browser through the last-save thumbnail or the compare button and checks what it shows and
 * does. The helper open takes three photos and builds the browser from the intent the homepage
 * started. The helper names gives the order the browser is expected to follow. The fields home,
 * browser and lastClick are shared across a test's helpers. tearDown returns the shutter-key
 * property and the shared camera handler to their idle state so that nothing carries over into the
 * next test.
 */
package com.ixvovo.application.photopreview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvovo.application.Language.Strings;
import com.ixvovo.application.TestSupport;
import com.ixvovo.application.homepage.HomepageActivity;
import com.ixvovo.application.i4seasonUtil.AppPathInfo;
import com.ixvovo.application.i4seasonUtil.Constant;
import com.ixvovo.application.i4seasonUtil.SpUtils;
import com.ixvovo.application.mainframe.MainFrameHandleInstance;
import com.ixvovo.ruiaoshixun.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

/** The saved-photo browser: opened from the homepage, paging, delete, share, and compare mode with the shutter key. */
@RunWith(RobolectricTestRunner.class)
public class PhotoBrowserTest {
    private HomepageActivity home;
    private ActivityController<PhotoPreviewActivity> browser;
    /**
     * Time of the previous homepage click; it starts at 0, so the first click's computed wait is
     * negative.
     */
    private long lastClick;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // The first-run flag is cleared before the homepage starts so that its first-run path
        // stays out of these tests.
        new SpUtils(RuntimeEnvironment.getApplication()).putBoolean(Constant.APP_IS_FIRST_RUN, false);
        // The app reads its storage folder once per JVM; a device keeps one, so keep it for FileProvider too.
        home = TestSupport.startHomepage().get();
    }

    @After
    public void tearDown() {
        // The key is reset even when a compare test fails between pressing and releasing it;
        // otherwise the next test would read the shutter key as held.
        System.setProperty("aoa.take", "0");
        // The handler lives on a singleton, so it would outlive this test's activities if it were
        // not cleared.
        MainFrameHandleInstance.getInstance().clearCameraHandler();
    }

    /** Photo names, newest first. */
    private static String[] names() {
        String[] n = new File(AppPathInfo.getSaveCameraDataPath2AndroidO()).list((d, f) -> f.endsWith(".jpg"));
        Arrays.sort(n, Collections.reverseOrder());
        return n;
    }

    /** A homepage button, pressed past its 500 ms debounce. */
    private void click(int id) throws Exception {
        // For example, if the last click was at 1000 ms and it is now 1200 ms, this idles 310 ms,
        // so the press lands 510 ms after the previous one, 10 ms past the debounce.
        TestSupport.idleFor(lastClick + 510 - System.currentTimeMillis());
        lastClick = System.currentTimeMillis();
        home.findViewById(id).performClick();
    }

    /** Takes three photos on the homepage, then opens the browser with the given button. */
    private PhotoPreviewActivity open(int id) throws Exception {
        for (int i = 1; i <= 3; i++) {
            click(R.id.camera_take_action);
            // An effectively final copy of i for the lambda; each photo must be on disk before the
            // next click, so the counts go 1, 2, 3.
            int n = i;
            assertTrue(TestSupport.waitFor(() -> names().length == n, 5000));
        }
        click(id);
        // A one-slot array lets the lambda hand back the first intent the homepage starts.
        Intent[] in = new Intent[1];
        assertTrue(TestSupport.waitFor(() -> (in[0] = TestSupport.nextStarted()) != null, 5000));
        // setup runs create, start and resume with the homepage's intent, so the browser gets
        // exactly the extras the homepage chose.
        browser = Robolectric.buildActivity(PhotoPreviewActivity.class, in[0]).setup();
        return browser.get();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until the title names photo i of names and only its thumbnail is marked. */
    private static void assertShows(PhotoPreviewActivity b, String[] names, int i) throws Exception {
        TextView title = b.findViewById(R.id.photo_preview_filename);
        RecyclerView strip = b.findViewById(R.id.photo_preview_horizontal);
        assertTrue(TestSupport.waitFor(() -> {
            // marked is -1 when no thumbnail is marked, the adapter position when exactly one is,
            // and -2 once a second one is found, so only a single mark can equal i.
            int marked = -1;
            for (int k = 0; k < strip.getChildCount(); k++) {
                View v = strip.getChildAt(k);
                if (((ColorDrawable) v.getBackground()).getColor() != Color.TRANSPARENT) {
                    marked = marked == -1 ? strip.getChildAdapterPosition(v) : -2;
                }
            }
            // The child count must equal the photo count, so every thumbnail is bound; with three
            // photos, children 0 to 2 with only child 1 non-transparent give marked 1.
            return marked == i && strip.getChildCount() == names.length && names[i].equals(title.getText().toString());
        }, 3000));
        // The pager also pages over every photo, not only the strip.
        assertEquals(names.length, ((ViewPager) b.findViewById(R.id.photo_preview_viewpage)).getAdapter().getCount());
    }

    private static void swipe(View v) {
        long t = SystemClock.uptimeMillis();
        int w = v.getWidth();
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // The eleven events are 20 ms apart and move right to left from 90% to 10% of the
            // width; with w = 1000, x runs 900, 820, …, 100.
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, action, w * (0.9f - 0.08f * i), 100, 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    @Test
    public void withoutPhotosThumbAndCompareOnlyToast() throws Exception {
        String none = Strings.getString(R.string.File_Manager_No_Data_Saved, home);
        for (int id : new int[]{R.id.camera_save_data, R.id.homepage_compare}) {
            // Resetting per button keeps the first button's toast from satisfying the second wait.
            ShadowToast.reset();
            click(id);
            assertTrue(TestSupport.waitFor(() -> none.equals(toast()), 3000));
            assertNull(TestSupport.nextStarted());
        }
    }

    @Test
    public void lastSaveThumbOpensNewestAndBrowserPagesThumbsBarsAndBack() throws Exception {
        PhotoPreviewActivity b = open(R.id.camera_save_data);
        String[] n = names();
        // The last-save thumbnail opens on index 0, the first name in newest-first order.
        assertShows(b, n, 0);
        swipe(b.findViewById(R.id.photo_preview_viewpage));
        assertShows(b, n, 1);
        RecyclerView strip = b.findViewById(R.id.photo_preview_horizontal);
        swipe(strip); // a drag that leaves the strip where it was keeps the photo
        assertShows(b, n, 1);
        // Tapping the thumbnail at adapter position 2 selects the third photo directly.
        strip.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertShows(b, n, 2);
        View top = b.findViewById(R.id.photo_preview_topbar), bottom = b.findViewById(R.id.photo_preview_bottombar);
        ViewPager pager = b.findViewById(R.id.photo_preview_viewpage);
        // The first tap on a page hides both bars and the second shows them again, so the expected
        // visibilities run GONE, then VISIBLE.
        for (int visibility : new int[]{View.GONE, View.VISIBLE}) {
            pager.getChildAt(0).performClick();
            assertEquals(visibility, top.getVisibility());
            assertEquals(visibility, bottom.getVisibility());
        }
        b.findViewById(R.id.photo_preview_back).performClick();
        assertTrue(b.isFinishing());
    }

    @Test
    public void deleteAsksThenRemovesPhotoAndReloads() throws Exception {
        PhotoPreviewActivity b = open(R.id.camera_save_data);
        String[] n = names();
        RecyclerView strip = b.findViewById(R.id.photo_preview_horizontal);
        strip.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Cancel is pressed first and must leave the photo alone; OK is pressed second and deletes
        // it.
        for (int button : new int[]{R.id.dialog_delete_cancel, R.id.dialog_delete_ok}) {
            b.findViewById(R.id.file_bottom_delete).performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            assertTrue(d.isShowing());
            d.findViewById(button).performClick();
            assertFalse(d.isShowing());
        }
        // Photo 2 was the last of three, so after the reload the browser shows index 1 of the two
        // that are left.
        assertFalse(new File(AppPathInfo.getSaveCameraDataPath2AndroidO(), n[2]).exists());
        assertEquals(2, names().length);
        assertShows(b, names(), 1);
        assertEquals(Strings.getString(R.string.File_Manager_Delete_Successfully, b), toast());
    }

    @Test
    public void shareSendsCurrentPhotoThroughChooser() throws Exception {
        PhotoPreviewActivity b = open(R.id.camera_save_data);
        // The share goes through a chooser wrapping ACTION_SEND, with a content URI naming the
        // photo on show, which is index 0.
        b.findViewById(R.id.file_bottom_share).performClick();
        Intent chooser = TestSupport.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals(names()[0], uri.getLastPathSegment());
    }

    @Test
    public void compareShowsLiveFramesAndTakesPhotosByButtonAndShutterKey() throws Exception {
        PhotoPreviewActivity b = open(R.id.homepage_compare);
        ImageView live = b.findViewById(R.id.photo_camera_show);
        ViewPager pager = b.findViewById(R.id.photo_preview_viewpage);
        TextView title = b.findViewById(R.id.photo_preview_filename);
        assertEquals(names()[0], title.getText().toString());
        // Compare mode shows the live-view panel in place of the bottom controls.
        assertEquals(View.VISIBLE, b.findViewById(R.id.photo_camera_show_rl).getVisibility());
        assertEquals(View.GONE, b.findViewById(R.id.photo_preview_bottom).getVisibility());
        assertTrue(TestSupport.waitFor(() -> live.getDrawable() instanceof BitmapDrawable, 5000));
        Bitmap frame = ((BitmapDrawable) live.getDrawable()).getBitmap();
        // Only the area is compared, so 1280x720 passes in either orientation.
        assertEquals(1280 * 720, frame.getWidth() * frame.getHeight());
        String saved = Strings.getString(R.string.Camera_Tip_Message_Save_Success, b);
        // Pass 0 takes a photo with the on-screen button; pass 1 uses the device's shutter key,
        // read from the aoa.take property.
        for (int key = 0; key < 2; key++) {
            int before = names().length;
            ShadowToast.reset();
            if (key == 0) {
                b.findViewById(R.id.photo_camera_take).performClick();
            } else {
                // Held down the key is read on every frame: release it once a press is queued.
                System.setProperty("aoa.take", "1");
                Handler h = MainFrameHandleInstance.getInstance().getmCameraHandler();
                // Waits up to 3 s for a take-photo message to be queued on the camera handler,
                // sleeping 5 ms between checks.
                for (long end = System.currentTimeMillis() + 3000; !h.hasMessages(PhotoPreviewActivity.DEVICE_TAKE_PHOTO_CLICK) && System.currentTimeMillis() < end; ) {
                    Thread.sleep(5);
                }
                System.setProperty("aoa.take", "0");
            }
            // A photo counts as taken only when the save toast shows and a file has been added.
            assertTrue(TestSupport.waitFor(() -> saved.equals(toast()) && names().length > before, 5000));
            // The pager then reloads, and the title moves to the new newest photo.
            assertTrue(TestSupport.waitFor(() -> pager.getAdapter().getCount() == names().length
                    && names()[0].equals(title.getText().toString()), 5000));
        }
        b.findViewById(R.id.photo_preview_back).performClick();
        assertTrue(b.isFinishing());
        // After destroy, the drawable is cleared and checked 300 ms later, so any frame arriving
        // after the activity is gone would fail the test.
        browser.pause().stop().destroy();
        TestSupport.idleFor(200); // a frame already on its way
        live.setImageDrawable(null);
        TestSupport.idleFor(300);
        assertNull(live.getDrawable());
    }
}
