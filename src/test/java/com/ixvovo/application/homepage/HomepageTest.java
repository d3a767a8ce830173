/*
 * Robolectric tests that drive HomepageActivity through its own views, the device inputs set as
 * system properties, and broadcasts. They check icons, visibility, toasts, saved files and what
 * was drawn. The DrawnCanvas shadow appends drawn text and circle kinds to one shared list. Tests
 * clear that list before the action under test and search it afterwards. Every test begins from
 * setUp's reset with the first-run guide turned off, except the guide test, which clears the
 * preferences itself. Clicks go through a helper that first idles past the debounce, and
 * conditions are polled with a 10000 limit.
 */
package com.ixvovo.application.homepage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.ixvovo.application.Language.Strings;
import com.ixvovo.application.TestSupport;
import com.ixvovo.application.homepage.handler.LoopThreadRotation;
import com.ixvovo.application.homepage.view.GuideView;
import com.ixvovo.application.i4seasonUtil.AppPathInfo;
import com.ixvovo.application.i4seasonUtil.Constant;
import com.ixvovo.ruiaoshixun.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/** The homepage's own controls, device keys and broadcasts. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomepageTest.DrawnCanvas.class)
public class HomepageTest {
    /** Legacy canvas that also notes drawn texts and shader-filled circles (LEGACY bitmaps keep no pixels). */
    @Implements(Canvas.class)
    public static class DrawnCanvas extends ShadowLegacyCanvas {
        /**
         * Static, so it collects draws from every canvas and thread and survives between tests.
         * The copy-on-write list lets drawing threads append while the test thread runs toString
         * or stream over it.
         */
        static final List<String> DRAWN = new CopyOnWriteArrayList<>();

        /**
         * Notes the text before delegating, so the legacy shadow still keeps its own record of the
         * call.
         */
        @Implementation
        protected void drawText(String text, float x, float y, Paint paint) {
            DRAWN.add(text);
            super.drawText(text, x, y, paint);
        }

        @Implementation
        protected void drawCircle(float x, float y, float r, Paint paint) {
            // A paint whose shader is a BitmapShader fills the circle with a bitmap, which is how
            // a round thumbnail is drawn; that records "round", and any other circle records
            // "circle".
            DRAWN.add(paint.getShader() instanceof BitmapShader ? "round" : "circle");
            super.drawCircle(x, y, r, paint);
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Kept for lifecycle steps such as pause, stop and restart; home is the activity it built.
     */
    private ActivityController<HomepageActivity> ctl;
    private HomepageActivity home;

    @Before
    public void setUp() {
        // The list is cleared here because it is static and the previous test's draws would
        // otherwise still match.
        TestSupport.reset();
        DrawnCanvas.DRAWN.clear();
        // commit rather than apply, so the flag is written before the homepage reads it; with the
        // flag false no guide view covers the buttons.
        sp().edit().putBoolean(Constant.APP_IS_FIRST_RUN, false).commit();
    }

    /** Ends this test's frame thread (the next homepage starts a new one) and releases the device keys. */
    @After
    public void tearDown() {
        LoopThreadRotation.getInstance().setRunning(false);
        TestSupport.reset();
    }

    /**
     * Same "config" file, mode 0, that the app's LAST_SAVE_PATH and TIME_STAMP values are read
     * from and written to.
     */
    private static SharedPreferences sp() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("config", 0);
    }

    private void start() throws Exception {
        ctl = TestSupport.startHomepage();
        home = ctl.get();
    }

    private <T extends View> T v(int id) {
        return home.findViewById(id);
    }

    /** Presses a view after the app's 500 ms click debounce. */
    private void click(int id) throws Exception {
        // 550 ms is 50 ms past the debounce. performClick returns true only when a click listener
        // ran, so a view with no listener fails here.
        TestSupport.idleFor(550);
        assertTrue(v(id).performClick());
    }

    /**
     * Fails the test instead of hanging when the condition is still false at the 10000 limit
     * passed to waitFor.
     */
    private static void until(Callable<Boolean> c) throws Exception {
        assertTrue(TestSupport.waitFor(c, 10000));
    }

    /**
     * Uses the app's own Strings lookup, so expected texts follow whatever language the app picks.
     */
    private String str(int id) {
        return Strings.getString(id, home);
    }

    private int icon(int id) {
        // Robolectric's drawable shadow keeps the resource id a drawable was created from, so
        // icons are compared by resource id rather than by pixels.
        return shadowOf(((ImageView) v(id)).getDrawable()).getCreatedFromResId();
    }

    /** Waits for the save toast; the newest saved photo is then a 1280x720 JPEG named by LAST_SAVE_PATH. */
    private File savedPhoto() throws Exception {
        until(() -> str(R.string.Camera_Tip_Message_Save_Success).equals(ShadowToast.getTextOfLatestToast()));
        File f = new File(sp().getString(Constant.LAST_SAVE_PATH, ""));
        assertEquals(new File(AppPathInfo.getSaveCameraDataPath2AndroidO()), f.getParentFile());
        // The name is Image_, eight digits, a dash, three two-digit groups joined by underscores,
        // a three-digit group, then .jpg.
        assertTrue(f.getName(), f.getName().matches("Image_\\d{8}-\\d\\d_\\d\\d_\\d\\d_\\d{3}\\.jpg"));
        // ImageIO reads the bytes on disk directly, so the size check does not depend on
        // Robolectric's bitmap shadows.
        BufferedImage img = ImageIO.read(f);
        assertEquals(1280, img.getWidth());
        assertEquals(720, img.getHeight());
        return f;
    }

    @Test
    public void takePhotoSavesJpegRoundThumbAndToastAndStampsTimeWhenOn() throws Exception {
        start();
        ImageView thumb = v(R.id.camera_save_data);
        // Waits for Glide to finish the first thumbnail load, so that before holds the settled
        // drawable and not a placeholder.
        until(() -> thumb.getDrawable() instanceof GlideDrawable);
        Drawable before = thumb.getDrawable();
        // Cleared so that only drawing caused by this shot can satisfy the checks below.
        DrawnCanvas.DRAWN.clear();
        click(R.id.camera_take_action);
        File first = savedPhoto();
        until(() -> thumb.getDrawable() != before && DrawnCanvas.DRAWN.contains("round"));
        // With TIME_STAMP still off, no drawn text may contain an hh:mm pair.
        assertFalse(DrawnCanvas.DRAWN.toString().matches(".*\\d\\d:\\d\\d.*"));
        sp().edit().putBoolean(Constant.TIME_STAMP, true).commit();
        // Clears the old success toast so savedPhoto waits for the one from the second shot.
        ShadowToast.reset();
        click(R.id.camera_take_action);
        assertNotEquals(first, savedPhoto());
        assertTrue(DrawnCanvas.DRAWN.toString(), DrawnCanvas.DRAWN.stream().anyMatch(t -> t.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d")));
        // A frame that does not decode: the save fails and leaves no file.
        Files.write(tmp.newFile("damaged.jpg").toPath(), new byte[]{1, 2, 3});
        // The frames folder now holds only the three-byte damaged.jpg.
        System.setProperty("aoa.frames", tmp.getRoot().getPath());
        // With invalid data disallowed, BitmapFactory returns null for those bytes instead of a
        // placeholder bitmap, which makes the save fail.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        click(R.id.camera_take_action);
        until(() -> str(R.string.Camera_Tip_Message_Save_Failed).equals(ShadowToast.getTextOfLatestToast()));
        // Only the two earlier photos are in the folder; the failed save added nothing.
        assertEquals(2, new File(AppPathInfo.getSaveCameraDataPath2AndroidO()).list().length);
    }

    @Test
    public void shutterKeySavesPhotoOnlyWhileShown() throws Exception {
        start();
        // Paused and stopped before the shutter property is set, so the key arrives while the page
        // is hidden.
        ctl.pause().stop();
        System.setProperty("aoa.take", "1");
        TestSupport.idleFor(1500);
        assertEquals(0, new File(AppPathInfo.getSaveCameraDataPath2AndroidO()).list().length);
        // The property is still "1", and returning to the foreground is enough for a photo to be
        // saved.
        ctl.restart().resume();
        savedPhoto();
    }

    @Test
    public void modeButtonAndRecordKeySwitchPhotoAndVideo() throws Exception {
        start();
        click(R.id.camera_take_action_show);
        assertVideoMode(true);
        click(R.id.camera_take_action_show);
        assertVideoMode(false);
        // Per the checks that follow, "2" switches the page to video mode and "0" switches it back
        // to photo mode.
        System.setProperty("aoa.take", "2");
        until(() -> icon(R.id.camera_take_action) == R.drawable.camera_take_video_selecter);
        assertVideoMode(true);
        System.setProperty("aoa.take", "0");
        until(() -> icon(R.id.camera_take_action) == R.drawable.camera_take_photo_selecter);
        assertVideoMode(false);
    }

    /**
     * In video mode the main button shows the video selector, the toggle shows the photo icon, and
     * the compare control is gone; photo mode is the reverse.
     */
    private void assertVideoMode(boolean video) {
        assertEquals(video ? R.drawable.camera_take_video_selecter : R.drawable.camera_take_photo_selecter, icon(R.id.camera_take_action));
        assertEquals(video ? R.drawable.ic_camera_take_photo : R.drawable.ic_camera_take_video, icon(R.id.camera_take_action_show));
        assertEquals(video ? View.GONE : View.VISIBLE, v(R.id.homepage_compare).getVisibility());
    }

    @Test
    public void rotateButtonTurnsByQuarters() throws Exception {
        start();
        // Startup settles at 90, and each press adds a quarter turn: 90 to 180 to 270, then
        // wrapping to 0.
        until(() -> Constant.CAMERA_ROTATE == 90);
        for (int angle : new int[]{180, 270, 0}) {
            click(R.id.camera_screen_change);
            until(() -> Constant.CAMERA_ROTATE == angle);
        }
    }

    @Test
    public void tapOnPictureHidesAndShowsBars() throws Exception {
        start();
        click(R.id.homepage_camera_photoview);
        assertEquals(View.GONE, v(R.id.camera_top_bar).getVisibility());
        assertEquals(View.GONE, v(R.id.camera_bottom_bar).getVisibility());
        click(R.id.homepage_camera_photoview);
        assertEquals(View.VISIBLE, v(R.id.camera_top_bar).getVisibility());
        assertEquals(View.VISIBLE, v(R.id.camera_bottom_bar).getVisibility());
    }

    @Test
    public void backKeyExitDialogCancelStaysOkEndsProcess() throws Exception {
        start();
        // Pairs of view id and the string id expected in that view.
        int[] texts = {R.id.dialog_app_exit_title, R.string.App_Exit_Title, R.id.dialog_app_exit_content, R.string.App_Exit_Title_Content,
                R.id.dialog_bottom_button_cancel, R.string.App_Button_Cancel, R.id.dialog_bottom_button_ok, R.string.App_Button_OK};
        // Pass 0 presses cancel and pass 1 presses OK; the same dialog checks run before each.
        for (int ok = 0; ok < 2; ok++) {
            home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            android.app.Dialog d = ShadowDialog.getLatestDialog();
            assertTrue(d.isShowing());
            for (int i = 0; i < texts.length; i += 2) {
                assertEquals(str(texts[i + 1]), ((TextView) d.findViewById(texts[i])).getText().toString());
            }
            d.findViewById(ok == 0 ? R.id.dialog_bottom_button_cancel : R.id.dialog_bottom_button_ok).performClick();
            assertFalse(d.isShowing());
            // Even after OK the activity is not finishing; the exit is a process kill, which
            // ShadowProcess records without performing.
            assertFalse(home.isFinishing());
            assertEquals(ok == 1, ShadowProcess.wasKilled(Process.myPid()));
        }
    }

    @Test
    public void temperatureBroadcastShowsWhiteOrBlinkingRed() throws Exception {
        start();
        TextView t = v(R.id.camera_temperature);
        for (int c : new int[]{95, 45}) {
            // Delivered as the "Device_Temperature" action with the DEVICE_TEMPERATURE_VALUE
            // extra; the 50 ms idle lets the receiver run.
            home.sendBroadcast(new Intent("Device_Temperature").putExtra("DEVICE_TEMPERATURE_VALUE", c));
            TestSupport.idleFor(50);
            assertEquals(View.VISIBLE, t.getVisibility());
            // For 95 the expected text is three spaces, "95", a space, a degree sign and "C".
            assertEquals("   " + c + " \u00b0C", t.getText().toString());
            // 90 is the split: 95 is red with an animation, and the later 45 must be white with
            // the animation cleared again.
            assertEquals(c < 90 ? Color.WHITE : Color.RED, t.getCurrentTextColor());
            assertEquals(c >= 90, t.getAnimation() != null);
        }
    }

    @Test
    public void batteryIconsChargingAndModelTextHidden() throws Exception {
        start();
        assertEquals(str(R.string.App_Device_Model), ((TextView) v(R.id.homepage_device_model)).getText().toString());
        // The model text is shown first and hidden later, so the check polls for GONE.
        until(() -> v(R.id.homepage_device_model).getVisibility() == View.GONE);
        // Pairs of level and expected icon: 80 gives 100, 60 gives 75, 30 gives 50 and 10 gives
        // 25. Only these sample values are checked, not the exact boundaries.
        int[] levels = {80, R.drawable.ic_battry_100, 60, R.drawable.ic_battry_75, 30, R.drawable.ic_battry_50, 10, R.drawable.ic_battry_25};
        for (int i = 0; i < levels.length; i += 2) {
            // Copied into a local so the lambda below captures an effectively final value.
            int res = levels[i + 1];
            System.setProperty("aoa.electricity", "" + levels[i]);
            until(() -> icon(R.id.battry_img) == res);
        }
        // Charging replaces the level icon with the charging icon, whatever the last level was.
        System.setProperty("aoa.charging", "1");
        until(() -> icon(R.id.battry_img) == R.drawable.ic_battry_charing_icon);
    }

    @Test
    public void firstRunGuideBlocksButtonsUntilDismissedForGood() throws Exception {
        // Clearing everything removes APP_IS_FIRST_RUN, so the app treats this as a first run.
        sp().edit().clear().commit();
        start();
        List<GuideView> shown = guides();
        // A pause and resume must neither add a second guide nor replace the first.
        ctl.pause().resume();
        assertEquals(1, shown.size());
        assertEquals(shown, guides());
        GuideView guide = shown.get(0);
        TextView content = guide.findViewById(R.id.guide_view_content), button = guide.findViewById(R.id.guide_view_click);
        assertEquals(str(R.string.App_GuideView_Content), content.getText().toString());
        assertEquals(str(R.string.App_GuideView_Click), button.getText().toString());
        for (TextView t : new TextView[]{content, button}) {
            // Both texts use the typeface loaded from fonts/senty.ttf.
            assertEquals("fonts/senty.ttf", shadowOf(t.getTypeface()).getFontDescription().getFamilyName());
        }
        // While the guide is up these clicks do nothing: compare stays visible, so photo mode is
        // unchanged, and the bars stay shown.
        click(R.id.camera_take_action_show);
        click(R.id.homepage_camera_photoview);
        assertEquals(View.VISIBLE, v(R.id.homepage_compare).getVisibility());
        assertEquals(View.VISIBLE, v(R.id.camera_top_bar).getVisibility());
        // Dismissing removes the guide from the window and stores false for the first-run flag, so
        // the next resume adds no guide.
        button.performClick();
        assertNull(guide.getParent());
        assertFalse(sp().getBoolean(Constant.APP_IS_FIRST_RUN, true));
        ctl.pause().resume();
        assertEquals(0, guides().size());
        click(R.id.homepage_camera_photoview);
        assertEquals(View.GONE, v(R.id.camera_top_bar).getVisibility());
    }

    /**
     * Looks only at direct children of the decor view, where the guide is expected to be attached.
     */
    private List<GuideView> guides() {
        ViewGroup decor = (ViewGroup) home.getWindow().getDecorView();
        List<GuideView> found = new ArrayList<>();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof GuideView) {
                found.add((GuideView) decor.getChildAt(i));
            }
        }
        return found;
    }
}
