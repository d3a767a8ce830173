/*
 * Tests for the resolution popup and for a device reporting a three-size list whose middle size is
 * 1280x712. The device size is read and written through UStorageDeviceModule's command handle with
 * an AOADeviceCameraConfig. setUp only resets state and turns off the guide. Each test starts its
 * own homepage, because the cut-lens test must set aoa.resolutions first. tearDown writes 1280x720
 * back after the reset.
 */
package com.ixvovo.application.homepage;

import static com.ixvovo.application.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvovo.application.Language.Strings;
import com.ixvovo.application.i4seasonUtil.Constant;
import com.ixvovo.ruiaoshixun.R;
import com.jni.AOADeviceHandle.AOADeviceCameraConfig;
import com.jni.UStorageDeviceModule;
import com.zyao89.view.zloading.ZLoadingDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The resolution popup and the cut-lens device. */
@RunWith(RobolectricTestRunner.class)
public class ResolutionTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Assigned by each test when it starts the homepage.
     */
    private HomepageActivity home;
    private long lastClick;

    @Before
    public void setUp() {
        reset();
        RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit().putBoolean(Constant.APP_IS_FIRST_RUN, false).commit();
    }

    @After
    public void tearDown() {
        reset();
        // The device keeps its size while its resolution list is unchanged.
        AOADeviceCameraConfig c = new AOADeviceCameraConfig();
        // Puts the next test's device back at the 1280x720 that popupListsMarksAndSetsResolution
        // expects marked.
        c.wWidth = 1280;
        c.wHeight = 720;
        UStorageDeviceModule.getInstance().gStorageCommandHandle.cameraConfigSet(c, 0);
    }

    @Test
    public void popupListsMarksAndSetsResolution() throws Exception {
        home = startHomepage().get();
        ListView list = openPopup();
        // A trailing "*" marks the current size; the first of the three is selected at start.
        assertEquals(Arrays.asList("1280x720*", "640x480", "320x240"), rows(list));
        // Position 1 and id 1 pick 640x480; no view is needed for the listener here.
        list.performItemClick(null, 1, 1);
        assertTrue(waitFor(() -> toast(R.string.Camera_Tip_Message_Save_Success), 5000));
        // The latest dialog must be the loading dialog, already dismissed when the toast appears.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ZLoadingDialog && !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertEquals("640x480", size());
        ImageView picture = home.findViewById(R.id.homepage_camera_photoview);
        // The displayed bitmap's height equals the new width, 640.
        assertTrue(waitFor(() -> picture.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) picture.getDrawable()).getBitmap().getHeight() == 640, 5000));
        click(R.id.camera_take_action);
        String[] photo = new String[1];
        // A one-element array lets the lambda keep the path it read.
        assertTrue(waitFor(() -> (photo[0] = home.getSharedPreferences("config", 0).getString(Constant.LAST_SAVE_PATH, "")).endsWith(".jpg"), 5000));
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photo[0], o);
        // The saved photo is stored at 640x480, unturned.
        assertEquals("640x480", o.outWidth + "x" + o.outHeight);
        list = openPopup();
        // The mark has moved to the new size.
        assertEquals(Arrays.asList("1280x720", "640x480*", "320x240"), rows(list));
        // With an empty frames folder, switching back to 1280x720 ends in the failure toast.
        System.setProperty("aoa.frames", tmp.newFolder().getPath());
        list.performItemClick(null, 0, 0);
        assertTrue(waitFor(() -> toast(R.string.Camera_Tip_Message_Save_Failed), 5000));
    }

    @Test
    public void cutLensDeviceCyclesLens() throws Exception {
        // Three sizes where the middle one is 1280x712; the test expects the lens switch button to
        // appear for this list.
        System.setProperty("aoa.resolutions", "1280x720,1280x712,1280x480");
        home = startHomepage().get();
        assertTrue(waitFor(() -> home.findViewById(R.id.camera_switch_rl).getVisibility() == View.VISIBLE, 5000));
        lens("1280x720", R.drawable.ic_camera_lens_ago);
        // For this device the resolution button opens no popup.
        click(R.id.camera_take_more_resolution);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        // Each lens step has its own size and icon: the switch goes from 1280x720 to 1280x712,
        // record key "2" to 1280x480, and "0" back to 1280x720.
        click(R.id.camera_switch_rl);
        lens("1280x712", R.drawable.ic_camera_lens_side);
        System.setProperty("aoa.take", "2");
        lens("1280x480", R.drawable.ic_camera_lens_double);
        System.setProperty("aoa.take", "0");
        lens("1280x720", R.drawable.ic_camera_lens_ago);
        click(R.id.camera_take_action_show);
        click(R.id.camera_take_action);
        // Checked right away: recording starts on the click.
        assertTrue(Constant.IS_RECODER_VIDEO);
        // While recording, neither the switch button nor the record keys change the lens from
        // 1280x720.
        click(R.id.camera_switch_rl);
        for (String take : new String[]{"0", "2", "0"}) {
            System.setProperty("aoa.take", take);
            idleFor(300);
            lens("1280x720", R.drawable.ic_camera_lens_ago);
        }
        click(R.id.camera_take_action);
        assertTrue(waitFor(() -> toast(R.string.Camera_Tip_Message_Save_Success), 5000));
    }

    private void lens(String size, int icon) throws Exception {
        ImageView v = home.findViewById(R.id.camera_take_more_resolution);
        // Polls size and icon together; the size string is the failure message.
        assertTrue(size, waitFor(() -> size.equals(size()) && shadowOf(v.getDrawable()).getCreatedFromResId() == icon, 5000));
    }

    private String size() {
        AOADeviceCameraConfig c = new AOADeviceCameraConfig();
        // Fills a fresh config from the device; the shared command handle is the one tearDown
        // writes to.
        UStorageDeviceModule.getInstance().gStorageCommandHandle.cameraConfigGet(c, 0);
        return c.wWidth + "x" + c.wHeight;
    }

    private boolean toast(int id) {
        return Strings.getString(id, home).equals(ShadowToast.getTextOfLatestToast());
    }

    private ListView openPopup() throws Exception {
        click(R.id.camera_take_more_resolution);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView().findViewById(R.id.pop_resolution_lv);
    }

    private List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh with no recycled view, then its text is read and "*" is
            // added when the check icon is visible and is ic_item_select.
            View row = list.getAdapter().getView(i, null, list);
            ImageView mark = row.findViewById(R.id.iv_SADialog_item);
            boolean marked = mark.getVisibility() == View.VISIBLE && shadowOf(mark.getDrawable()).getCreatedFromResId() == R.drawable.ic_item_select;
            rows.add(((TextView) row.findViewById(R.id.tv_SADialog_item_content)).getText() + (marked ? "*" : ""));
        }
        return rows;
    }

    private void click(int id) throws Exception {
        // Waits until over 520 ms of real time have passed since the last click, without
        // asserting; the first click has lastClick 0 and passes at once.
        waitFor(() -> System.currentTimeMillis() - lastClick > 520, 1000);
        home.findViewById(id).performClick();
        lastClick = System.currentTimeMillis();
    }
}
