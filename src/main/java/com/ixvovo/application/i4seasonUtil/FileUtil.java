/*
 * Static helpers for captured photos and recordings: frames are decoded, stamped with the time and
 * written as JPEG, saved or copied files go into the camera folder and are then handed to
 * OperateLocalMedia for scanning, AVI recordings are checked by their header bytes, and saved
 * files are shared through a FileProvider. No state is kept between calls, and saveBitmap goes
 * through bytesToImageBitmap before scanning, so only a file that was written is announced.
 */
package com.ixvovo.application.i4seasonUtil;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.ixvovo.application.bean.FileNode;
import com.ixvovo.application.i4seasonUtil.media.OperateLocalMedia;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FileUtil {
    /**
     * Authority for getUriForFile; PDFFileManagerActivity uses the same string.
     */
    private static final String FILE_PROVIDER = "com.ixvovo.ruiaoshixun.fileprovider";

    public static Bitmap byteToBitmap(byte[] data) {
        // Returns null when the bytes are not a decodable image, which AddTimeWatermark and
        // bytesToImageBitmap both accept.
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * A mutable copy of the bitmap with the current date and time in its bottom right corner;
     * null for a frame that did not decode.
     */
    public static Bitmap AddTimeWatermark(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // Drawing happens on a new mutable ARGB_8888 copy, so the caller's bitmap stays as it was.
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.YELLOW);
        // Text height follows the image: a 1080-pixel-high frame gets 54-pixel text and, below, a
        // 27-pixel margin.
        paint.setTextSize(result.getHeight() / 20f);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        float margin = paint.getTextSize() / 2;
        // x puts the right end of the text one margin from the right edge; y is the baseline, one
        // margin above the bottom.
        canvas.drawText(time, result.getWidth() - paint.measureText(time) - margin, result.getHeight() - margin, paint);
        return result;
    }

    /**
     * Writes the bitmap as a JPEG file. True on success; a frame that did not decode writes no file.
     */
    public static boolean bytesToImageBitmap(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Quality 100 is the highest JPEG setting; try-with-resources closes the stream
            // whether compress succeeds or not.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Writes the bitmap as the JPEG name + SAVE_PHOTO_SUFFIX in the camera folder and has it scanned.
     */
    public static boolean saveBitmap(Context context, Bitmap bitmap, String name) {
        File dir = new File(AppPathInfo.getSaveCameraDataPath2AndroidO());
        // The mkdirs result is not checked; if the folder is still missing, opening the stream
        // throws and the call returns false.
        dir.mkdirs();
        String path = new File(dir, name + Constant.SAVE_PHOTO_SUFFIX).getAbsolutePath();
        boolean saved = bytesToImageBitmap(bitmap, path);
        if (saved) {
            OperateLocalMedia.getInstance().updateMediaSqlite(context, path);
        }
        return saved;
    }

    /**
     * Copies the file into the camera folder under name and has the copy scanned.
     */
    public static void copyPrivateToPictures(Context context, String path, String name) {
        File dir = new File(AppPathInfo.getSaveCameraDataPath2AndroidO());
        dir.mkdirs();
        File target = new File(dir, name);
        try (InputStream in = new FileInputStream(path); OutputStream out = new FileOutputStream(target)) {
            // Copies in 64 KB chunks; read returns -1 at end of file, which ends the loop.
            byte[] buffer = new byte[64 * 1024];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // The scan runs only after both streams are closed, so the scanner sees the complete copy;
        // after an IOException it is skipped.
        OperateLocalMedia.getInstance().updateMediaSqlite(context, target.getAbsolutePath());
    }

    /**
     * True when the file is a RIFF "AVI " file whose main header (avih) counts at least one frame.
     */
    public static boolean checkVideoFile(String path) {
        File file = new File(path);
        if (!file.isFile() || file.length() < 52) {
            return false;
        }
        byte[] header = new byte[52];
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            raf.readFully(header);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        String riff = new String(header, 0, 4);
        String avi = new String(header, 8, 4);
        String avih = new String(header, 24, 4);
        // Little-endian assembly of four bytes: 10 00 00 00 gives 16 frames.
        int totalFrames = (header[48] & 0xff) | (header[49] & 0xff) << 8 | (header[50] & 0xff) << 16 | (header[51] & 0xff) << 24;
        return "RIFF".equals(riff) && "AVI ".equals(avi) && "avih".equals(avih) && totalFrames > 0;
    }

    /**
     * Opens the share chooser for the files as JPEG images.
     */
    public static void shareMultipleFile(List<FileNode> nodes, Context context) {
        Intent intent;
        // One file goes as a single EXTRA_STREAM with ACTION_SEND; any other count, an empty list
        // included, goes as a list with ACTION_SEND_MULTIPLE.
        if (nodes.size() == 1) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, getUri(context, nodes.get(0)));
        } else {
            ArrayList<Uri> uris = new ArrayList<>();
            for (FileNode node : nodes) {
                uris.add(getUri(context, node));
            }
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        intent.setType("image/jpeg");
        // Lets the chosen app read the content URIs without storage access of its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, null));
    }

    private static Uri getUri(Context context, FileNode node) {
        // getUriForFile throws IllegalArgumentException for a file outside the provider's
        // configured paths, which ends the whole share.
        return FileProvider.getUriForFile(context, FILE_PROVIDER, new File(node.getmFilePath()));
    }
}
