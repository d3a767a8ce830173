package com.ixvovo.application.pdfmake;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvovo.application.Language.Strings;
import com.ixvovo.application.bean.FileNode;
import com.ixvovo.application.filemanager.handler.InitCameraDataInstance;
import com.ixvovo.application.i4seasonUtil.AppPathInfo;
import com.ixvovo.application.i4seasonUtil.Constant;
import com.ixvovo.application.i4seasonUtil.SpUtils;
import com.ixvovo.application.i4seasonUtil.UtilTools;
import com.ixvovo.ruiaoshixun.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * PDF make page: the report fields of the settings preview, kept under the PDF_* keys, and a
 * button that draws them with the stored header, footer and logo and the two newest photos into
 * a one-page A4 PDF in AppPathInfo.getSavePdfPath().
 */
public class PDFMakeActivity extends Activity {

    /** Field order: title, motorcycle type, plate number, mileage, remark, pilot name. */
    private static final String[] KEYS = {Constant.PDF_TITLE, Constant.PDF_MOTORCYLE, Constant.PDF_PLATE_NUMBER,
            Constant.PDF_MILEAGE, Constant.PDF_REMARK, Constant.PDF_PILOTS_STR};
    private static final int[] EDIT_IDS = {R.id.pdf_make_title, R.id.pdf_make_motorcyle, R.id.pdf_make_plate_number,
            R.id.pdf_make_mileage, R.id.pdf_make_remark, R.id.pdf_make_pilot};
    private static final int[] LABELS = {R.string.PDF_Title_Content, R.string.PDF_Motorcyle_Type, R.string.PDF_Plate_Number,
            R.string.PDF_Mileage, R.string.PDF_REMARK_TITLE, R.string.PDF_USENAME};

    private final EditText[] mEdits = new EditText[KEYS.length];
    private SpUtils spUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_make);
        spUtils = new SpUtils(this);
        ((TextView) findViewById(R.id.pdf_make_page_title)).setText(Strings.getString(R.string.Settings_PDF_Setting_Manufacture, this));
        for (int i = 0; i < KEYS.length; i++) {
            mEdits[i] = findViewById(EDIT_IDS[i]);
            mEdits[i].setHint(Strings.getString(LABELS[i], this));
            // The title starts as the preview's title until one is typed.
            String def = i == 0 ? Strings.getString(R.string.PDF_Title_Content, this) : "";
            mEdits[i].setText(spUtils.getString(KEYS[i], def));
        }
        Button make = findViewById(R.id.pdf_make_button);
        make.setText(Strings.getString(R.string.PDF_Make_Button, this));
        make.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                makePdf();
            }
        });
    }

    /**
     * Stores the fields, writes the PDF named by the current time and tells where it went.
     */
    private void makePdf() {
        String[] texts = new String[KEYS.length];
        for (int i = 0; i < KEYS.length; i++) {
            texts[i] = mEdits[i].getText().toString();
            spUtils.putString(KEYS[i], texts[i]);
        }
        long now = System.currentTimeMillis();
        UtilTools.createFolderInSdcard(AppPathInfo.getSavePdfPath());
        File file = new File(AppPathInfo.getSavePdfPath(),
                UtilTools.getMsecTimeFromLong(now).replace(":", "_") + Constant.SAVE_PDF_SUFFIX);
        try {
            drawPdf(file, texts);
            spUtils.putLong(Constant.PDF_MAKEABLE_TIME, now);
            UtilTools.showToast(this, Strings.getString(R.string.PDF_Make_Saved, this) + file.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
            UtilTools.showToast(this, Strings.getString(R.string.PDF_Make_Failed, this));
        }
    }

    /**
     * Draws the report on one A4 page (595 x 842 points): header on top, logo and title, the
     * fields, the older and the newer of the two newest photos side by side, the remark and the
     * footer at the bottom. Missing images are skipped.
     */
    private void drawPdf(File file, String[] texts) throws IOException {
        InitCameraDataInstance.getInstance().initCamerData(null);
        ArrayList<FileNode> photos = InitCameraDataInstance.getInstance().getFilePhototArray();
        PdfDocument document = new PdfDocument();
        PdfDocument.Page page = document.startPage(new PdfDocument.PageInfo.Builder(595, 842, 1).create());
        Canvas canvas = page.getCanvas();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);

        drawImage(canvas, spUtils.getString(Constant.PDF_HEADER, ""), new RectF(20, 20, 575, 100));
        drawImage(canvas, spUtils.getString(Constant.PDF_LOGO, ""), new RectF(20, 110, 100, 190));
        paint.setTextSize(22);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        canvas.drawText(texts[0], 115, 158, paint);

        paint.setTextSize(13);
        paint.setTypeface(Typeface.DEFAULT);
        float y = 220;
        canvas.drawText(label(1) + " " + texts[1], 20, y, paint);
        canvas.drawText(label(2) + " " + texts[2], 20, y += 22, paint);
        canvas.drawText(label(3) + " " + texts[3] + " " + Strings.getString(R.string.PDF_Mileage_Unit, this), 20, y += 22, paint);
        canvas.drawText(label(5) + " " + texts[5], 20, y += 22, paint);

        // The list is newest first: the newest photo is "new", the one before it "old".
        canvas.drawText(Strings.getString(R.string.PDF_PIC_Old, this), 20, 330, paint);
        canvas.drawText(Strings.getString(R.string.PDF_PIC_New, this), 303, 330, paint);
        if (photos.size() > 1) {
            drawImage(canvas, photos.get(1).getmFilePath(), new RectF(20, 340, 292, 544));
        }
        if (photos.size() > 0) {
            drawImage(canvas, photos.get(0).getmFilePath(), new RectF(303, 340, 575, 544));
        }

        y = 580;
        canvas.drawText(label(4), 20, y, paint);
        for (String line : texts[4].split("\n")) {
            canvas.drawText(line, 20, y += 18, paint);
        }
        drawImage(canvas, spUtils.getString(Constant.PDF_FOOTER, ""), new RectF(20, 742, 575, 822));
        document.finishPage(page);

        FileOutputStream out = new FileOutputStream(file);
        try {
            document.writeTo(out);
        } finally {
            out.close();
            document.close();
        }
    }

    private String label(int index) {
        return Strings.getString(LABELS[index], this);
    }

    /**
     * Decodes the file (sampled down to about 1200 pixels) and draws it centred in the box,
     * keeping its aspect ratio. A missing or unreadable file draws nothing.
     */
    private static void drawImage(Canvas canvas, String path, RectF box) {
        if (path == null || !new File(path).exists()) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 1200);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return;
        }
        float scale = Math.min(box.width() / bitmap.getWidth(), box.height() / bitmap.getHeight());
        float w = bitmap.getWidth() * scale, h = bitmap.getHeight() * scale;
        float left = box.centerX() - w / 2, top = box.centerY() - h / 2;
        canvas.drawBitmap(bitmap, null, new RectF(left, top, left + w, top + h), null);
        bitmap.recycle();
    }
}
