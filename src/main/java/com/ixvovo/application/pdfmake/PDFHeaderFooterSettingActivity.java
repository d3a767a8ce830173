package com.ixvovo.application.pdfmake;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixvovo.application.Language.Strings;
import com.ixvovo.application.i4seasonUtil.Constant;
import com.ixvovo.application.i4seasonUtil.SpUtils;
import com.ixvovo.application.i4seasonUtil.UtilTools;
import com.ixvovo.ruiaoshixun.R;

import java.io.File;

/**
 * PDF header/footer setup. Three rows show the stored header, footer and logo images; tapping a
 * row picks a JPEG from the album, which is stored under its key at once and shown in the row.
 * The row index is the album request code.
 */
public class PDFHeaderFooterSettingActivity extends Activity {

    private static final String[] KEYS = {Constant.PDF_HEADER, Constant.PDF_FOOTER, Constant.PDF_LOGO};
    private static final int[] ROW_IDS = {R.id.pdf_hf_header_row, R.id.pdf_hf_footer_row, R.id.pdf_hf_logo_row};
    private static final int[] LABEL_IDS = {R.id.pdf_hf_header_label, R.id.pdf_hf_footer_label, R.id.pdf_hf_logo_label};
    private static final int[] IMAGE_IDS = {R.id.pdf_hf_header_img, R.id.pdf_hf_footer_img, R.id.pdf_hf_logo_img};
    private static final int[] LABEL_STRINGS = {R.string.PDF_Header_Title, R.string.PDF_Footer_Title, R.string.PDF_Logo_Title};

    private final ImageView[] mImages = new ImageView[KEYS.length];
    private SpUtils spUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_header_footer);
        spUtils = new SpUtils(this);
        ((TextView) findViewById(R.id.pdf_hf_title)).setText(Strings.getString(R.string.Settings_PDF_SettingHeader_Footer, this));
        for (int i = 0; i < KEYS.length; i++) {
            final int requestCode = i;
            ((TextView) findViewById(LABEL_IDS[i])).setText(Strings.getString(LABEL_STRINGS[i], this));
            mImages[i] = findViewById(IMAGE_IDS[i]);
            findViewById(ROW_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    acceptPhoto2Album(requestCode);
                }
            });
            showImage(i, spUtils.getString(KEYS[i], ""));
        }
    }

    private void showImage(int index, String path) {
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            Glide.with(this).load(new File(path)).into(mImages[index]);
        }
    }

    /**
     * Same pick as the settings page: the gallery, or any openable file when no gallery answers.
     */
    private void acceptPhoto2Album(int requestCode) {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            try {
                Intent mIntent = new Intent(Intent.ACTION_GET_CONTENT);
                mIntent.setType("*/*");
                mIntent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(mIntent, requestCode);
            } catch (Exception e2) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only JPEG files are taken (the extension is checked ignoring case); anything else gets the
     * PDF_Image_Error toast and leaves the stored path as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null || requestCode < 0 || requestCode >= KEYS.length) {
            return;
        }
        String filePath = "";
        Uri selectedImage = data.getData();
        try {
            filePath = UtilTools.getPath2Uri(selectedImage, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String filePath1 = filePath == null ? "" : filePath.toUpperCase();
        if (filePath1.endsWith("JPG") || filePath1.endsWith("JPEG")) {
            spUtils.putString(KEYS[requestCode], filePath);
            showImage(requestCode, filePath);
        } else {
            UtilTools.showToast(this, Strings.getString(R.string.PDF_Image_Error, this));
        }
    }
}
