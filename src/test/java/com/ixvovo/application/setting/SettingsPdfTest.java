/*
 * Robolectric tests for the settings page and its PDF screens, each reached by following the
 * intent the previous screen started. The tests cover: opening settings from the homepage, which
 * is refused while recording; the first-run guide that picks header and footer images; the
 * header/footer screen; and making a PDF that the history lists and opens. ShadowPdf replaces
 * PdfDocument, so drawing goes to a bitmap canvas and the saved file is a short text PDF whose
 * /Count holds the number of finished pages. The helpers open and pick drive screens and image
 * picks, and guide finds the guide overlay in the window's decor view.
 */
package com.ixvovo.application.setting;

import static com.ixvovo.application.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvovo.application.Language.Strings;
import com.ixvovo.application.TestSupport;
import com.ixvovo.application.homepage.HomepageActivity;
import com.ixvovo.application.homepage.view.GuideView;
import com.ixvovo.application.i4seasonUtil.AppPathInfo;
import com.ixvovo.application.i4seasonUtil.Constant;
import com.ixvovo.application.i4seasonUtil.SpUtils;
import com.ixvovo.application.i4seasonUtil.UtilTools;
import com.ixvovo.application.pdfmake.*;
import com.ixvovo.ruiaoshixun.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

/** The settings page, its first-run PDF guide and the PDF screens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SettingsPdfTest.ShadowPdf.class)
public class SettingsPdfTest {
    /**
     * The picked images are written here and removed after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private SpUtils sp;

    /** PdfDocument has no Robolectric shadow: pages draw on a bitmap, writeTo writes a minimal PDF. */
    @Implements(PdfDocument.class)
    public static class ShadowPdf {
        /**
         * Incremented by each finishPage call and written as /Count; one finished page gives
         * "/Count 1>>".
         */
        int pages;

        /**
         * An empty constructor, so no native document is created.
         */
        @Implementation
        protected void __constructor__() {
        }

        @Implementation
        protected PdfDocument.Page startPage(PdfDocument.PageInfo info) {
            // Each page draws onto a real bitmap at the page's size; Page is built by reflection
            // because its constructor is not public.
            Canvas c = new Canvas(Bitmap.createBitmap(info.getPageWidth(), info.getPageHeight(), Bitmap.Config.ARGB_8888));
            return ReflectionHelpers.callConstructor(PdfDocument.Page.class, from(Canvas.class, c), from(PdfDocument.PageInfo.class, info));
        }

        @Implementation
        protected void finishPage(PdfDocument.Page page) {
            pages++;
        }

        @Implementation
        protected void writeTo(OutputStream out) throws Exception {
            // The header begins with %PDF, which is what the make test checks along with the
            // count.
            out.write(("%PDF-1.4\n1 0 obj<</Type/Pages/Count " + pages + ">>endobj\n%%EOF\n").getBytes());
        }

        @Implementation
        protected void close() {
        }
    }

    @Before
    public void setUp() {
        TestSupport.reset();
        sp = new SpUtils(RuntimeEnvironment.getApplication());
    }

    @Test
    public void homepageSettingOpensSettingsExceptWhileRecording() throws Exception {
        sp.putBoolean(Constant.APP_IS_FIRST_RUN, false);
        HomepageActivity home = TestSupport.startHomepage().get();
        // These two clicks leave recording on, as the assertion that follows confirms.
        click(home, R.id.camera_take_action_show);
        click(home, R.id.camera_take_action);
        assertTrue(Constant.IS_RECODER_VIDEO);
        click(home, R.id.homepage_setting);
        // While recording, the settings button starts nothing; the second capture click stops
        // recording, and then the button opens settings.
        assertNull(TestSupport.nextStarted());
        click(home, R.id.camera_take_action);
        click(home, R.id.homepage_setting);
        Intent next = TestSupport.nextStarted();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class, next).setup().get();
        assertText(s, R.id.app_pdf_header_footer, R.string.Settings_PDF_SettingHeader_Footer);
        assertText(s, R.id.app_pdf_manufacture, R.string.Settings_PDF_Setting_Manufacture);
        assertText(s, R.id.app_pdf_show_history, R.string.PDF_Show_History);
    }

    @Test
    public void firstOpenGuidesHeaderAndFooterPicks() throws Exception {
        // APP_IS_FIRST_RUN_PDF is left unset here, so the page opens with the guide and its dark
        // background.
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View bg = s.findViewById(R.id.pdf_bg), block = s.findViewById(R.id.pdf_header);
        assertEquals(View.VISIBLE, bg.getVisibility());
        GuideView header = guide(s);
        File jpg = image("h.JPG"), png = image("p.png");
        // A .JPG pick is accepted and shows in both the guide and the header block; the .png pick
        // that follows is refused with a toast.
        pick(s, header.findViewById(R.id.button_left), jpg);
        assertTrue(waitFor(() -> shown(header) && shown(block), 5000));
        pick(s, header.findViewById(R.id.button_left), png);
        assertEquals(Strings.getString(R.string.PDF_Image_Error, s), ShadowToast.getTextOfLatestToast());
        // The right button stores the accepted header path and moves on to the footer guide.
        header.findViewById(R.id.button_right).performClick();
        assertEquals(jpg.getPath(), sp.getString(Constant.PDF_HEADER, ""));
        GuideView footer = guide(s);
        assertNotNull(footer.findViewById(R.id.pdf_guide_footer_hint));
        pick(s, footer.findViewById(R.id.button_left), jpg);
        footer.findViewById(R.id.button_right).performClick();
        assertEquals(jpg.getPath(), sp.getString(Constant.PDF_FOOTER, ""));
        // After the footer, no guide remains and the background hides; a fresh page confirms this
        // state persists.
        assertNull(guide(s));
        assertEquals(View.GONE, bg.getVisibility());
        s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.GONE, s.findViewById(R.id.pdf_bg).getVisibility());
        assertNull(guide(s));
    }

    @Test
    public void headerFooterSetupShowsStoredAndStoresPicked() throws Exception {
        File jpg = image("f.jpg");
        // Only the footer is stored before opening, so only the footer image loads, while the
        // header image stays empty.
        sp.putString(Constant.PDF_FOOTER, jpg.getPath());
        PDFHeaderFooterSettingActivity a = open(R.id.app_pdf_header_footer, PDFHeaderFooterSettingActivity.class);
        assertTrue(waitFor(() -> ((ImageView) a.findViewById(R.id.pdf_hf_footer_img)).getDrawable() != null, 5000));
        assertNull(((ImageView) a.findViewById(R.id.pdf_hf_header_img)).getDrawable());
        pick(a, a.findViewById(R.id.pdf_hf_logo_row), jpg);
        assertEquals(jpg.getPath(), sp.getString(Constant.PDF_LOGO, ""));
        assertTrue(waitFor(() -> ((ImageView) a.findViewById(R.id.pdf_hf_logo_img)).getDrawable() != null, 5000));
    }

    @Test
    public void pdfMakeWritesPdfThatHistoryListsAndOpens() throws Exception {
        PDFFileManagerActivity h = open(R.id.app_pdf_show_history, PDFFileManagerActivity.class);
        assertEquals(View.VISIBLE, h.findViewById(R.id.pdf_file_empty).getVisibility());
        assertText(h, R.id.pdf_file_empty, R.string.File_Manager_No_Data_Saved);
        File old = new File(AppPathInfo.getSavePdfPath(), "old.pdf");
        old.createNewFile();
        // old.pdf is made a minute older, so the new PDF must sort first in the history.
        old.setLastModified(System.currentTimeMillis() - 60000);
        PDFMakeActivity m = open(R.id.app_pdf_manufacture, PDFMakeActivity.class);
        m.findViewById(R.id.pdf_make_button).performClick();
        // The file name comes from the stored make time, with each ':' replaced by '_' and ".pdf"
        // appended.
        String name = UtilTools.getMsecTimeFromLong(sp.getLong(Constant.PDF_MAKEABLE_TIME, 0)).replace(":", "_") + ".pdf";
        File pdf = new File(AppPathInfo.getSavePdfPath(), name);
        String text = new String(Files.readAllBytes(pdf.toPath()));
        assertTrue(text, text.startsWith("%PDF") && text.contains("/Count 1>>"));
        assertEquals(Strings.getString(R.string.PDF_Make_Saved, m) + pdf.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        h = open(R.id.app_pdf_show_history, PDFFileManagerActivity.class);
        ListView list = h.findViewById(R.id.pdf_file_list);
        // The list holds two entries, old.pdf and the new PDF, with the new one at position 0.
        assertEquals(2, list.getCount());
        assertEquals(name, list.getItemAtPosition(0));
        // Tapping an entry opens the file with ACTION_VIEW as application/pdf.
        list.performItemClick(null, 0, 0);
        Intent view = TestSupport.nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertTrue(view.getData().getPath().endsWith("/" + name));
    }

    private <T extends Activity> T open(int link, Class<T> screen) {
        // Turning the PDF first-run flag off keeps the guide overlay from covering the settings
        // links.
        sp.putBoolean(Constant.APP_IS_FIRST_RUN_PDF, false);
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        s.findViewById(link).performClick();
        Intent next = TestSupport.nextStarted();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static void click(Activity a, int id) throws Exception {
        // Idles past the homepage buttons' debounce before the tap, and idles again after it so
        // that the tap's work has run.
        TestSupport.idleFor(550);
        a.findViewById(id).performClick();
        TestSupport.idleFor(100);
    }

    private static void assertText(Activity a, int id, int res) {
        assertEquals(Strings.getString(res, a), ((TextView) a.findViewById(id)).getText().toString());
    }

    /** The album pick the button asks for, answered with the file. */
    private static void pick(Activity a, View button, File f) {
        button.performClick();
        // The button must ask for ACTION_PICK; the result is then delivered with RESULT_OK and the
        // file's URI as data.
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, r.intent.getAction());
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }

    /** The image and hint of a header/footer block: the hint hidden, the image loaded. */
    private static boolean shown(View v) {
        return v.findViewById(R.id.pdf_header_or_footer_size).getVisibility() == View.GONE
                && ((ImageView) v.findViewById(R.id.pdf_header_or_footer)).getDrawable() != null;
    }

    /** The guide overlay on the page once its custom view is placed, or null when none shows. */
    private static GuideView guide(Activity a) throws Exception {
        ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
        GuideView[] g = new GuideView[1];
        waitFor(() -> {
            // g[0] is cleared on each pass, so an overlay that has been removed yields null
            // instead of a stale view.
            g[0] = null;
            for (int i = 0; i < decor.getChildCount(); i++) {
                if (decor.getChildAt(i) instanceof GuideView) {
                    g[0] = (GuideView) decor.getChildAt(i);
                }
            }
            // Waits until either there is no overlay or the overlay's custom view has been added;
            // the wait's result is ignored, so after 3 s whatever was found is returned.
            return g[0] == null || g[0].getChildCount() > 0;
        }, 3000);
        return g[0];
    }

    private File image(String name) throws Exception {
        File f = tmp.newFile(name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A 64x32 bitmap is saved as PNG when the name ends in lowercase "png" and as JPEG
            // otherwise, so "h.JPG" becomes JPEG and "p.png" becomes PNG.
            Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888)
                    .compress(name.endsWith("png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }
}
