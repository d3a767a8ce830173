package com.ixvovo.application.encoder;

import android.graphics.Bitmap;
import android.util.Log;

import com.ixvovo.application.i4seasonUtil.AppPathInfo;
import com.ixvovo.application.i4seasonUtil.Constant;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Records the frames handed to setFram as an MJPEG AVI (RIFF 'AVI ', one 'vids'/'MJPG' stream, a movi
 * list of '00dc' chunks and an idx1 index). Frames are streamed to the file; the sizes and counts are
 * patched when recording stops. Stop also writes the first frame as the video's thumbnail in .Thumbs.
 */
public class RecodeInstans {
    private static final String TAG = "RecodeInstans";
    /** Offset of the 'movi' fourcc: idx1 offsets count from here. */
    private static final int MOVI_POS = 220;

    private static RecodeInstans instance;

    private RandomAccessFile raf;
    private ByteArrayOutputStream index;
    private String videoPath;
    private RecoderListener listener;
    private byte[] firstFrame;
    private int frames;
    private int maxFrameSize;
    private int usPerFrame;
    private long startTime;

    public interface RecoderListener {
        void recoderEnd(String videoPath);
    }

    public static synchronized RecodeInstans getInstance() {
        if (instance == null) {
            instance = new RecodeInstans();
        }
        return instance;
    }

    /**
     * Opens params' record path + ".avi" and writes its headers. The listener hears the path when
     * stopRecording finishes the file.
     */
    public synchronized void startRecording(RecordParams params, int width, int height, int fps, RecoderListener listener) {
        this.listener = listener;
        videoPath = params.getRecordPath() + Constant.SAVE_VIDEO_SUFFIX_AVI;
        try {
            open(videoPath, width, height, fps);
        } catch (IOException e) {
            Log.e(TAG, "startRecording", e);
            raf = null;
        }
    }

    /** Appends the bitmap as a JPEG frame; does nothing when not recording. */
    public synchronized void setFram(Bitmap bitmap) {
        if (raf == null || bitmap == null) {
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        try {
            writeFrame(out.toByteArray());
        } catch (IOException e) {
            Log.e(TAG, "setFram", e);
        }
    }

    /** Finishes the file, writes its thumbnail and calls the listener with the video's path. */
    public void stopRecording() {
        String path;
        RecoderListener l;
        synchronized (this) {
            if (raf == null) {
                return;
            }
            try {
                finish();
            } catch (IOException e) {
                Log.e(TAG, "stopRecording", e);
            }
            raf = null;
            if (firstFrame != null) {
                writeThumb(videoPath, firstFrame);
            }
            firstFrame = null;
            path = videoPath;
            l = listener;
            listener = null;
        }
        if (l != null) {
            l.recoderEnd(path);
        }
    }

    private void open(String path, int width, int height, int fps) throws IOException {
        File file = new File(path);
        file.delete();
        raf = new RandomAccessFile(file, "rw");
        index = new ByteArrayOutputStream();
        frames = 0;
        maxFrameSize = 0;
        usPerFrame = 1000000 / (fps > 0 ? fps : 20);
        startTime = System.currentTimeMillis();
        ByteBuffer b = le(MOVI_POS + 4);
        b.put(cc("RIFF")).putInt(0).put(cc("AVI "));
        b.put(cc("LIST")).putInt(192).put(cc("hdrl"));
        // avih: usPerFrame, maxBytesPerSec, padding, flags (AVIF_HASINDEX), totalFrames, initialFrames,
        // streams, suggestedBufferSize, width, height, 4 reserved
        b.put(cc("avih")).putInt(56);
        b.putInt(usPerFrame).putInt(0).putInt(0).putInt(0x10).putInt(0).putInt(0).putInt(1).putInt(0)
                .putInt(width).putInt(height).putInt(0).putInt(0).putInt(0).putInt(0);
        b.put(cc("LIST")).putInt(116).put(cc("strl"));
        // strh: type, handler, flags, priority+language, initialFrames, scale, rate, start, length,
        // suggestedBufferSize, quality, sampleSize, rcFrame
        b.put(cc("strh")).putInt(56);
        b.put(cc("vids")).put(cc("MJPG")).putInt(0).putInt(0).putInt(0).putInt(usPerFrame).putInt(1000000)
                .putInt(0).putInt(0).putInt(0).putInt(-1).putInt(0)
                .putShort((short) 0).putShort((short) 0).putShort((short) width).putShort((short) height);
        // strf: BITMAPINFOHEADER
        b.put(cc("strf")).putInt(40);
        b.putInt(40).putInt(width).putInt(height).putShort((short) 1).putShort((short) 24).put(cc("MJPG"))
                .putInt(width * height * 3).putInt(0).putInt(0).putInt(0).putInt(0);
        b.put(cc("LIST")).putInt(4).put(cc("movi"));
        raf.write(b.array());
    }

    private void writeFrame(byte[] jpeg) throws IOException {
        long pos = raf.length();
        int pad = jpeg.length & 1;
        ByteBuffer head = le(8).put(cc("00dc")).putInt(jpeg.length);
        raf.seek(pos);
        raf.write(head.array());
        raf.write(jpeg);
        if (pad == 1) {
            raf.write(0);
        }
        index.write(le(16).put(cc("00dc")).putInt(0x10).putInt((int) (pos - MOVI_POS)).putInt(jpeg.length).array());
        if (firstFrame == null) {
            firstFrame = jpeg;
        }
        frames++;
        maxFrameSize = Math.max(maxFrameSize, jpeg.length);
    }

    /** Writes idx1 and patches the sizes, counts and the measured frame rate. */
    private void finish() throws IOException {
        if (frames > 1) {
            usPerFrame = (int) Math.max(1000, (System.currentTimeMillis() - startTime) * 1000 / frames);
        }
        long moviEnd = raf.length();
        raf.seek(moviEnd);
        raf.write(le(8).put(cc("idx1")).putInt(index.size()).array());
        raf.write(index.toByteArray());
        long end = raf.length();
        patch(4, (int) (end - 8));
        patch(32, usPerFrame);
        patch(48, frames);
        patch(60, maxFrameSize + 8);
        patch(128, usPerFrame);
        patch(140, frames);
        patch(144, maxFrameSize + 8);
        patch(MOVI_POS - 4, (int) (moviEnd - MOVI_POS));
        raf.close();
    }

    private void patch(long pos, int value) throws IOException {
        raf.seek(pos);
        raf.write(le(4).putInt(value).array());
    }

    private static void writeThumb(String videoPath, byte[] jpeg) {
        File dir = new File(AppPathInfo.getSaveCameraDataPath(), ".Thumbs");
        dir.mkdirs();
        String name = new File(videoPath).getName();
        int dot = name.lastIndexOf('.');
        File thumb = new File(dir, (dot > 0 ? name.substring(0, dot) : name) + ".jpg");
        try (FileOutputStream out = new FileOutputStream(thumb)) {
            out.write(jpeg);
        } catch (IOException e) {
            Log.e(TAG, "writeThumb", e);
        }
    }

    private static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static byte[] cc(String fourcc) {
        return fourcc.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
    }
}
