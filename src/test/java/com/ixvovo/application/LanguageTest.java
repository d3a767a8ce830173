/*
 * Tests, on a device set to English, that a language stored as "zh" shows on the first homepage,
 * and that Strings.setLanguage at once changes homepage text, string lookups and the stored
 * choice. Each test resets the app's state and stores the first-run flag as false. The first test
 * swaps in an application subclass through @Config.
 */
package com.ixvovo.application;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.ixvovo.application.Language.Strings;
import com.ixvovo.application.homepage.HomepageActivity;
import com.ixvovo.application.i4seasonUtil.Constant;
import com.ixvovo.application.i4seasonUtil.SpUtils;
import com.ixvovo.ruiaoshixun.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The stored language applied at start, and a language switch, on an English device. */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    /**
     * The app as it starts when an earlier run stored "zh": Robolectric creates the application
     * before any test code runs, so the choice is written just before the app's own onCreate.
     */
    public static class ZhStoredApp extends WDApplication {
        @Override
        public void onCreate() {
            // commit writes synchronously, so the value is stored by the time super.onCreate reads
            // it.
            getSharedPreferences("languageRecord", MODE_PRIVATE).edit().putString("language", "zh").commit();
            super.onCreate();
        }
    }

    @Before
    public void setUp() {
        TestSupport.reset();
        // Stores the first-run flag as false before any activity starts.
        new SpUtils(RuntimeEnvironment.getApplication()).putBoolean(Constant.APP_IS_FIRST_RUN, false);
    }

    @Test
    @Config(application = ZhStoredApp.class)
    public void storedChineseShowsAtStart() throws Exception {
        HomepageActivity home = TestSupport.startHomepage().get();
        assertEquals("内窥镜", model(home));
        home.findViewById(R.id.homepage_compare).performClick();
        // The toast may come from a posted step, so the looper is idled until one exists; the
        // assertion then checks its text even if the wait timed out.
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
        assertEquals("暂无保存的数据", ShadowToast.getTextOfLatestToast());
        // Back on the homepage opens the exit dialog, whose title is also expected in the stored
        // language.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals("退出", ((TextView) exit.findViewById(R.id.dialog_app_exit_title)).getText().toString());
    }

    @Test
    public void switchReachesHomepageAtOnce() throws Exception {
        HomepageActivity home = TestSupport.startHomepage().get();
        assertEquals("Borescope", model(home));
        // The switch reaches the homepage that is already showing; no new activity is started.
        assertEquals("内窥镜", switchTo(home, "zh"));
        Context app = RuntimeEnvironment.getApplication();
        assertEquals("仅支持JPG格式的图片", Strings.getString(R.string.PDF_Image_Error, app));
        assertEquals("zh", app.getSharedPreferences("languageRecord", 0).getString("language", ""));
        // Switching back shows that the change works both ways on the same homepage.
        assertEquals("Borescope", switchTo(home, "en"));
    }

    private static String switchTo(HomepageActivity home, String lang) {
        Strings.setLanguage(home, lang);
        // Runs what the switch posted to the main looper, so the text is read only after the
        // homepage has been updated.
        shadowOf(Looper.getMainLooper()).idle();
        return model(home);
    }

    private static String model(HomepageActivity home) {
        return ((TextView) home.findViewById(R.id.homepage_device_model)).getText().toString();
    }
}
