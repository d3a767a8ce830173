/*
 * Draws camera frames straight onto a SurfaceHolder on its own thread. Each pass, while holding
 * the holder's monitor, it asks for a frame over USB or Wi-Fi depending on
 * Constant.IS_WIFI_CAMERA. With a result of 0 and data present, it reports a pressed photo button
 * and hands every other frame's raw bytes to the recorder. It then decodes the frame at half size
 * and paints it at the top-left of the cleared canvas. isRunning starts false, so setRunning(true)
 * must come before start() or run returns at once. setmHandler must be called before any frame
 * with take 1 arrives, because that message is sent without a null check.
 */
package com.ixvovo.application.homepage.handler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.filemanagersdk.UStorageDeviceCommandAPI;
import com.filemanagersdk.logmanage.LogWD;
import com.jni.AOADeviceHandle.AOADeviceCameraConfig;
import com.jni.AOADeviceHandle.AOADeviceCameraData;
import com.jni.UStorageDeviceModule;
import com.serenegiant.usb.Video;
import com.ixvovo.application.homepage.HomepageActivity;
import com.ixvovo.application.i4seasonUtil.Constant;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;

import org.videolan.libvlc.Media;

public class LoopThreadSmall extends Thread{
    /**
     * One instance, refilled in place by every request; the photo message carries this same
     * object, so its fields can change after the message is sent.
     */
    private AOADeviceCameraData aoaDeviceCameraData = new AOADeviceCameraData();
    private byte[] newByte = new byte[1024*200];
    private SurfaceHolder surfaceHolder;
    private volatile boolean isRunning;
    private int srceenWidth;
    private int srceenHeight;
    private Paint paint;
    private Context context;
    private Media media;
    private boolean isLand;
    private Handler mHandler;

    /**
     * The screen size is read once here, so later rotations of the display do not update
     * srceenWidth or srceenHeight.
     */
    public  LoopThreadSmall(SurfaceHolder surfaceHolder,Context context){
        this.surfaceHolder = surfaceHolder;
        this.context = context;
        this.isRunning = false;

        WindowManager wm=(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        srceenWidth=wm.getDefaultDisplay().getWidth();
        srceenHeight=wm.getDefaultDisplay().getHeight();
        paint=new Paint();
    }

    @Override
    public void run(){
        try {
            while(isRunning){
                // The whole request, decode and draw runs inside this monitor, so any other code
                // that synchronizes on the same holder waits for a full frame.
                synchronized ( surfaceHolder) {
                    doDraw();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            isRunning = false;
        }
    }
    private void doDraw() {
        LogWD.writeMsg(this, 8, "请求画面");
        int errCode = !Constant.IS_WIFI_CAMERA ? UStorageDeviceCommandAPI.getInstance().cameraGet(aoaDeviceCameraData) : UStorageDeviceCommandAPI.getInstance().cameraWifiGet(aoaDeviceCameraData);
        // Here 0 means a frame. Any other result does nothing, and the loop asks again at once
        // with no pause.
        if (errCode == 0) {
            if (aoaDeviceCameraData.data == null) {
                com.ixvovo.application.logmanage.LogWD.writeMsg(this, 2, "没有数据");
                SystemClock.sleep(10);
            } else {
                // The canvas is locked before decoding, and both the skip path and the draw path
                // below post it, so it is never left locked.
                Canvas canvas = surfaceHolder.lockCanvas(null);
                com.ixvovo.application.logmanage.LogWD.writeMsg(this, 2, "aoaDeviceCameraData.data.length：" + aoaDeviceCameraData.data.length);

                //物理拍摄按键处理
                if (aoaDeviceCameraData.take == 1) {
                    com.ixvovo.application.logmanage.LogWD.writeMsg(this, 2, "物理拍摄按键按下");
                    Message message = Message.obtain();
                    message.what = HomepageActivity.DEVICE_TAKE_PHOTO_CLICK;
                    message.obj = aoaDeviceCameraData;
                    mHandler.sendMessage(message);
                }

                //录像处理
                sendRecoderData(aoaDeviceCameraData.data);

                Bitmap bitmap=byteToBitmap(aoaDeviceCameraData.data);
                // A frame that does not decode is skipped; its canvas is still posted.
                if (bitmap == null) {
                    surfaceHolder.unlockCanvasAndPost(canvas);
                    return;
                }

                com.ixvovo.application.logmanage.LogWD.writeMsg(this, 2, "转化完成");
                com.ixvovo.application.logmanage.LogWD.writeMsg(this, 2, "width: " + bitmap.getWidth() + "---height" + bitmap.getHeight());

                // 清屏  
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);

                // Drawn unscaled at the origin, so a frame larger than the surface is cropped on
                // the right and bottom.
                canvas.drawBitmap(bitmap, 0, 0, paint);
                surfaceHolder.unlockCanvasAndPost(canvas);
            }
        }
    }

    /**
     * 录制画面
     * @param frambyte
     */
    private void sendRecoderData(byte[] frambyte) {
        if(Constant.IS_RECODER_VIDEO) {
            int errCode = -1;
            // The flag alternates 0 and 1 on each call, so while recording half of the frames
            // reach setRawYuv. The flag is shared through Constant with the rotation thread's own
            // toggle.
            if (Constant.IS_RECODER_DATA == 0) {
                Constant.IS_RECODER_DATA = 1;
                errCode = 0;
                Video.getInstance().setRawYuv(frambyte);
                com.ixvovo.application.logmanage.LogWD.writeMsg(this, 16, "jpeg2videoWrite errCode: " + errCode);
            } else {
                Constant.IS_RECODER_DATA = 0;
            }
        }
    }

    public Bitmap byteToBitmap(byte[] array){
        SoftReference<Bitmap> bm;
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Sampling by 2 halves each side, so a 1280x720 frame decodes to 640x360 and needs a
        // quarter of the memory.
        options.inSampleSize = 2;
        InputStream is  =  new ByteArrayInputStream(array);
        bm = new SoftReference<Bitmap>(BitmapFactory.decodeStream(is, null, options));
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return  bm.get();
    }

    public boolean isRunning() {
        return isRunning;
    }

    public void setRunning(boolean isRunning) {
        this.isRunning = isRunning;
    }

    public boolean isLand() {
        return isLand;
    }

    public void setLand(boolean isLand) {
        this.isLand = isLand;
    }

    public void setMedia(Media media){
        this.media = media;
        // The config query runs on its own thread, so setMedia returns without waiting for it.
        new Thread(){
            @Override
            public void run() {
                AOADeviceCameraConfig config = new AOADeviceCameraConfig();
                // Constant.CAMERA_MARK is passed as the second argument, and a fresh config object
                // is filled on each call.
                UStorageDeviceModule.getInstance().gStorageCommandHandle.cameraConfigGet(config, Constant.CAMERA_MARK);
            }
        }.start();
    }

    public void setmHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }
}
