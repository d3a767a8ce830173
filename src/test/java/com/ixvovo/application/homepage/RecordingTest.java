/*
 * Tests for recording a video from the homepage. setUp leaves each test in an active recording:
 * rotation settled at 90, video mode chosen, recording started, and the temporary AVI past 224
 * bytes. One test stops with the button and checks the timer, the controls, the record key and the
 * thumbnail load. The other stops by sending the page to the background. Both end in assertSaved,
 * which checks the single saved AVI, its header fields, the saved-path preference and the
 * thumbnail's size.
 */
package com.ixvovo.application.homepage;

import static com.ixvovo.application.TestSupport.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.request.GenericRequest;
import com.ixvovo.application.Language.Strings;
import com.ixvovo.application.i4seasonUtil.AppPathInfo;
import com.ixvovo.application.i4seasonUtil.Constant;
import com.ixvovo.ruiaoshixun.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/** Recording a video from the homepage. */
@RunWith(RobolectricTestRunner.class)
public class RecordingTest {
    private ActivityController<HomepageActivity> ctl;
    private HomepageActivity home;
    /**
     * Wall-clock time of the last click; click compares it with System.currentTimeMillis, so real
     * time must pass between presses.
     */
    private long lastClick;

    @Before
    public void setUp() throws Exception {
        reset();
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("config", 0).edit().putBoolean(Constant.APP_IS_FIRST_RUN, false).commit();
        ctl = startHomepage();
        home = ctl.get();
        // Waits for startup to settle the rotation before any click.
        assertTrue(waitFor(() -> Constant.CAMERA_ROTATE == 90, 5000));
        click(R.id.camera_take_action_show);
        click(R.id.camera_take_action);
        assertTrue(waitFor(() -> new File(Constant.RECODER_VIDEO_PATH + ".avi").length() > 224, 5000));
    }

    @Test
    public void recordsAndSavesVideo() throws Exception {
        TextView time = home.findViewById(R.id.camera_take_recode_time);
        View dot = home.findViewById(R.id.camera_take_recode_dot);
        // A running animation on the dot is the blinking record marker.
        assertNotNull(dot.getAnimation());
        assertTrue(shown(R.id.camera_take_recode_rl) && shown(R.id.camera_take_recode_dot) && shown(R.id.camera_take_recode_time));
        // All these controls are hidden while recording.
        for (int id : new int[]{R.id.homepage_setting_rl, R.id.camera_take_screen_rl, R.id.camera_take_resolution_rl,
                R.id.camera_take_action_show, R.id.camera_save_data}) {
            assertFalse(shown(id));
        }
        List<String> seen = new ArrayList<>();
        // ArrayList.add always returns true, so the lambda records every polled timer text and
        // succeeds once "00:02" has been seen.
        assertTrue(waitFor(() -> seen.add(time.getText().toString()) && seen.contains("00:02"), 4000));
        // Seeing "00:01" as well shows the timer counted through each second.
        assertTrue(seen.contains("00:01"));
        // The device's record key (0 -> 2 -> 0) while recording: the switch to photo mode waits.
        for (String take : new String[]{"2", "0"}) {
            System.setProperty("aoa.take", take);
            idleFor(300);
            // The key presses leave the recording running, with the timer still shown.
            assertTrue(Constant.IS_RECODER_VIDEO && shown(R.id.camera_take_recode_time));
        }
        click(R.id.camera_take_action);
        String ok = Strings.getString(R.string.Camera_Tip_Message_Save_Success, home);
        assertTrue(waitFor(() -> ok.equals(ShadowToast.getTextOfLatestToast()), 5000));
        String thumb = assertSaved();
        // The thumbnail view's tag is Glide's GenericRequest. Its private model field is read by
        // reflection to check that the completed load was for the new thumbnail path.
        assertTrue(waitFor(() -> {
            GenericRequest<?, ?, ?, ?> r = (GenericRequest<?, ?, ?, ?>) home.findViewById(R.id.camera_save_data).getTag();
            Field model = GenericRequest.class.getDeclaredField("model");
            model.setAccessible(true);
            return r.isComplete() && thumb.equals(model.get(r));
        }, 5000));
        // After saving, the normal controls return, the recording marker and timer are hidden, and
        // the dot's animation is cleared.
        assertTrue(shown(R.id.homepage_setting_rl) && shown(R.id.camera_save_data) && shown(R.id.camera_take_resolution_rl));
        assertFalse(shown(R.id.camera_take_recode_rl) || shown(R.id.camera_take_recode_dot));
        assertFalse(shown(R.id.camera_take_recode_time) || dot.getAnimation() != null);
        assertTrue(shown(R.id.homepage_compare));
    }

    @Test
    public void goingToBackgroundStopsAndSaves() throws Exception {
        ctl.pause().stop();
        // Stopping ends recording at once, but the saved path appears later, so it is polled.
        assertFalse(Constant.IS_RECODER_VIDEO);
        assertTrue(waitFor(() -> home.getSharedPreferences("config", 0).getString(Constant.LAST_SAVE_PATH, "").endsWith(".avi"), 5000));
        assertSaved();
    }

    private String assertSaved() throws Exception {
        // Exactly one saved video, and the preference points at it.
        File[] videos = new File(AppPathInfo.getSaveCameraDataPath2AndroidO()).listFiles((d, n) -> n.matches("Video_.*\\.avi"));
        assertEquals(1, videos.length);
        assertEquals(videos[0].getPath(), home.getSharedPreferences("config", 0).getString(Constant.LAST_SAVE_PATH, ""));
        byte[] h = new byte[72];
        try (RandomAccessFile f = new RandomAccessFile(videos[0], "r")) {
            f.readFully(h);
        }
        // RIFF stores its integers little-endian, hence the byte order used to read them.
        ByteBuffer b = ByteBuffer.wrap(h).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(h, 0, 4));
        assertEquals("AVI ", new String(h, 8, 4));
        // The int at 48 must be positive; those at 64 and 68 must be 720 and 1280.
        assertTrue(b.getInt(48) > 0);
        assertEquals(720, b.getInt(64));
        assertEquals(1280, b.getInt(68));
        // The thumbnail shares the video's base name with .jpg, in the .Thumbs folder.
        String thumb = AppPathInfo.getSaveCameraDataPath() + "/.Thumbs/" + videos[0].getName().replace(".avi", ".jpg");
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Bounds-only decode: it fills outWidth and outHeight without loading pixels.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(thumb, o);
        // 720 wide and 1280 tall, the 1280x720 frame turned a quarter, matching the 90 rotation
        // setUp waits for.
        assertEquals(720, o.outWidth);
        assertEquals(1280, o.outHeight);
        assertFalse(Constant.IS_RECODER_VIDEO);
        return thumb;
    }

    private boolean shown(int id) {
        return home.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void click(int id) throws Exception {
        // The wait is not asserted. On the first click lastClick is 0, so it passes at once; later
        // it spaces presses by more than 520 ms.
        waitFor(() -> System.currentTimeMillis() - lastClick > 520, 1000);
        home.findViewById(id).performClick();
        lastClick = System.currentTimeMillis();
    }
}
