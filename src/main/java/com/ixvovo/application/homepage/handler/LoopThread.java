/*
 * Runs a drawing loop on its own thread. While isRunning is true, it locks the surface holder and
 * calls doDraw, which pulls one camera frame over USB or WiFi depending on
 * Constant.IS_WIFI_CAMERA. doDraw then turns the frame's key, mode and battery fields into
 * messages for mHandler, decodes and rotates the image, hands it to the recorder when recording is
 * on, and scales and places it on the surface. State is shared with the rest of the app through
 * static Constant fields: it reads rotation, zoom, pan offsets and the recording flag, and writes
 * the recorded frame size. isRunning starts false, so setRunning(true) must come before start().
 * setmHandler must be called before frames arrive.
 */
package com.ixvovo.application.homepage.handler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.filemanagersdk.UStorageDeviceCommandAPI;
import com.filemanagersdk.logmanage.LogWD;
import com.jni.AOADeviceHandle.AOADeviceCameraConfig;
import com.jni.AOADeviceHandle.AOADeviceCameraData;
import com.jni.UStorageDeviceModule;
import com.serenegiant.usb.Video;
import com.ixvovo.application.encoder.RecodeInstans;
import com.ixvovo.application.homepage.HomepageActivity;
import com.ixvovo.application.i4seasonUtil.Constant;
import com.ixvovo.application.i4seasonUtil.SystemUtil;
import com.ixvovo.application.i4seasonUtil.UtilTools;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;

import org.videolan.libvlc.Media;

public class LoopThread extends Thread {

    private int srceenWidth;//屏幕宽度
    private int srceenHeight;//屏幕高度
    /**
     * Volatile so that a setRunning call from another thread is seen by the loop, which stops at
     * its next check after the current frame.
     */
    private volatile boolean isRunning = false;
    private SurfaceHolder surfaceHolder;
    private Paint paint;
    private Context context;
    private boolean isLand;
    private Media media;

    private Handler mHandler;
    /**
     * Reused for every frame: the camera get calls fill it, and doDraw reads it. The same object
     * is passed as obj with photo-key messages, so the receiver sees an instance that the next get
     * call is handed again.
     */
    private AOADeviceCameraData aoaDeviceCameraData = new AOADeviceCameraData();
    private byte[] newByte = new byte[1024 * 200];

    /**
     * Latch for the record key. It is true after a start message has been sent and stays true
     * until the key state returns to 0 while recording.
     */
    private boolean mDeviceKeyClick = false;
    public LoopThread(SurfaceHolder surfaceHolder, Context context) {
        this.surfaceHolder = surfaceHolder;
        this.context = context;

        isRunning = false;

        // The screen size is read only here and in startShow, so a later rotation is not picked up
        // unless startShow runs again.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        srceenWidth = windowManager.getDefaultDisplay().getWidth();//屏幕宽
        srceenHeight = windowManager.getDefaultDisplay().getHeight();//屏幕高

        paint = new Paint();//创建画笔
    }

    /**
     * Repeats the constructor setup for a new holder and context. It also clears isRunning, so a
     * loop already running exits after its current frame.
     */
    public  void startShow( SurfaceHolder surfaceHolder, Context context){
        this.surfaceHolder = surfaceHolder;
        this.context = context;

        isRunning = false;

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        srceenWidth = windowManager.getDefaultDisplay().getWidth();//屏幕宽
        srceenHeight = windowManager.getDefaultDisplay().getHeight();//屏幕高

        paint = new Paint();//创建画笔
    }

    @Override
    public void run() {
        try {
            while (this.isRunning) {
                // Holding the holder's monitor keeps each frame's lock, draw and post from
                // overlapping with other code that synchronizes on the same holder.
                synchronized (surfaceHolder) {
                    doDraw();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            isRunning = false;
        }
    }

    private void doDraw(){
        //绘图
        LogWD.writeMsg(this, 8, "请求画面");
        // A result above 0 means a frame was read. A result of 0 means no data yet, and the loop
        // sleeps 10 ms. A negative result does nothing, so run calls again at once with no pause.
        int reslut = 0;
        if (!Constant.IS_WIFI_CAMERA) {
           reslut = UStorageDeviceCommandAPI.getInstance().cameraGet(aoaDeviceCameraData);
        } else {
           reslut = UStorageDeviceCommandAPI.getInstance().cameraWifiGet(aoaDeviceCameraData);
        }
        if ( reslut > 0) {
            if (aoaDeviceCameraData.data != null) {

                //获取画布
                Canvas canvas = surfaceHolder.lockCanvas(null);

                com.ixvovo.application.logmanage.LogWD.writeMsg(this, Log.VERBOSE, "aoaDeviceCameraData.data.length：" + aoaDeviceCameraData.data.length);


                //根据物理按键状态触发拍照或录制
                if( aoaDeviceCameraData.take == 1){
                    com.ixvovo.application.logmanage.LogWD.writeMsg(this, Log.VERBOSE, "物理拍摄按键按下");
                    Message message = Message.obtain();
                    message.what = HomepageActivity.DEVICE_TAKE_PHOTO_CLICK;
                    message.obj = aoaDeviceCameraData;
                    mHandler.sendMessage(message);
                }

                // mDeviceKeyClick latches the record key. While take stays 2 over many frames,
                // DEVICE_TAKE_VIDEO_CLICK is sent only once. When take returns to 0 during
                // recording, a second one is sent and the latch is cleared.
                if (aoaDeviceCameraData.take == 2 ){
                    com.ixvovo.application.logmanage.LogWD.writeMsg(this, Log.VERBOSE, "物理录制按键按下");
                    if (!mDeviceKeyClick&&!Constant.IS_RECODER_VIDEO){
                        mDeviceKeyClick = true;
                        Message message = Message.obtain();
                        message.what = HomepageActivity.DEVICE_TAKE_VIDEO_CLICK;
                        mHandler.sendMessage(message);
                    }
                }
                if (aoaDeviceCameraData.take == 0){
                    if (mDeviceKeyClick&&Constant.IS_RECODER_VIDEO){
                        mDeviceKeyClick = false;
                        com.ixvovo.application.logmanage.LogWD.writeMsg(this, Log.VERBOSE, "物理录制按键按下");
                        Message message = Message.obtain();
                        message.what = HomepageActivity.DEVICE_TAKE_VIDEO_CLICK;
                        mHandler.sendMessage(message);
                    }
                }

                if(mHandler != null){
                    // The mode is reported on every frame, whether or not it changed.
                    Message msg = mHandler.obtainMessage(HomepageActivity.DEVICE_MODEL,aoaDeviceCameraData.mode);
                    mHandler.sendMessage(msg);
                }

                
                com.ixvovo.application.logmanage.LogWD.writeMsg(this, Log.VERBOSE, "电量 ：" + aoaDeviceCameraData.electricity);
                // A negative level skips DEVICE_BATTRY. obj carries the level and arg1 carries the
                // charging state.
                if(aoaDeviceCameraData.electricity >= 0) {
                    Message message = Message.obtain();
                    message.what = HomepageActivity.DEVICE_BATTRY;
                    message.obj = aoaDeviceCameraData.electricity;
                    message.arg1 = aoaDeviceCameraData.charging;
                    mHandler.sendMessage(message);
                }

                // byteToBitmap also applies Constant.CAMERA_ROTATE, so the sizes read below are
                // those after rotation.
                Bitmap bitmap = byteToBitmap(aoaDeviceCameraData.data);
                // A frame that does not decode is skipped; its canvas is still posted.
                if (bitmap == null) {
                    surfaceHolder.unlockCanvasAndPost(canvas);
                    return;
                }

                com.ixvovo.application.logmanage.LogWD.writeMsg(this, Log.VERBOSE, "转化完成");
                int width = bitmap.getWidth();//图片宽
                int height = bitmap.getHeight();//图片高
                // The recorded size is the rotated frame size, and videoRecorder compares against
                // these values on the next line.
                Constant.RECODER_VIDEO_WIDTH = bitmap.getWidth();
                Constant.RECODER_VIDEO_HEIGHT = bitmap.getHeight();
                videoRecorder(bitmap);
                Constant.mCurrentWidth = height;
                com.ixvovo.application.logmanage.LogWD.writeMsg(this, Log.VERBOSE, "srceenHeight" + srceenHeight + "---width: " + width + "---height" + height);

                // Both sides are scaled by the same factor, so the aspect ratio is kept. For
                // example, with a factor of 1.5, a 1280x720 frame becomes 1920x1080.
                if (Constant.IS_ROTATE_LAND) {
                    //横屏处理
                    width = (int) (width * UtilTools.getRoundDecimal(srceenHeight, height, 4));
                    height = (int) (height * UtilTools.getRoundDecimal(srceenHeight, height, 4));
                    com.ixvovo.application.logmanage.LogWD.writeMsg(this, Log.VERBOSE, "width: " + width + "---height" + height);
                }

                //缩放时的绘制偏移
                float roateX = 0;
                float roateY = 0;
                // Above 1, the size is multiplied by the zoom and the stored pan offsets are
                // applied. At 1 or below, the offsets are reset in Constant as well, so a later
                // zoom starts without the old pan.
                if (Constant.CAMERA_SCALING > 1) {
                    roateX = Constant.roateX;
                    roateY = Constant.roateY;
                    //按缩放比例修改图片大小
                    width = (int) (width * Constant.CAMERA_SCALING);
                    height = (int) (height * Constant.CAMERA_SCALING);

                } else {
                    Constant.roateX = 0;
                    Constant.roateY = 0;
                    roateX = 0;
                    roateY = 0;

                }

                // Clearing with SRC makes the whole canvas transparent, so pixels from an earlier
                // frame do not stay outside the new frame's rectangle.
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);

                // This is the factor that would make the current width fill the screen width. The
                // branches below compare the zoom against it with a 0.1 margin.
                double roundDecimal = UtilTools.getRoundDecimal(srceenWidth, width, 4);
                // Without strong zoom, the landscape flag fills the screen width and centers the
                // frame vertically at height drawHeight.
                if (isLand && !(Constant.CAMERA_SCALING > roundDecimal + 0.1)) {
                    com.ixvovo.application.logmanage.LogWD.writeMsg(this, Log.VERBOSE, "roundDecimal: " + roundDecimal);
                    int drawHeight = (int) (height * roundDecimal);
                    com.ixvovo.application.logmanage.LogWD.writeMsg(this, Log.VERBOSE, "width: " + width + "---height" + drawHeight);
                    canvas.drawBitmap(bitmap, null, new RectF(0, ((srceenHeight - drawHeight) / 2), srceenWidth, ((srceenHeight - drawHeight) / 2) + drawHeight), paint);
                } else if (Constant.IS_ROTATE_LAND) {
                    com.ixvovo.application.logmanage.LogWD.writeMsg(this, Log.VERBOSE, "roundDecimal: " + roundDecimal);
                    com.ixvovo.application.logmanage.LogWD.writeMsg(this, Log.VERBOSE, "srceenWidth: " + srceenWidth + "---srceenHeight" + srceenHeight);
                    com.ixvovo.application.logmanage.LogWD.writeMsg(this, Log.VERBOSE, "width: " + width + "---height" + height);
                    // A frame shorter than the screen, with little or no zoom, is stretched to the
                    // full screen height at its scaled width.
                    if (srceenHeight > height && (Constant.CAMERA_SCALING < roundDecimal + 0.1 || Constant.CAMERA_SCALING <= 1)) {
                        canvas.drawBitmap(bitmap, null, new RectF(((srceenWidth - width) / 2) + roateX, 0 + roateY, ((srceenWidth + width) / 2) + roateX, srceenHeight + roateY), paint);
                        com.ixvovo.application.logmanage.LogWD.writeMsg(this, Log.VERBOSE, "111Constant.CAMERA_SCALING: " + Constant.CAMERA_SCALING + "---roundDecimal: " + roundDecimal);
                    } else {
                        // The bottom edge equals (height + srceenHeight) / 2, so the frame stays
                        // centered. For example, with a screen height of 1080 and a height of
                        // 1200, it spans from -60 to 1140.
                        canvas.drawBitmap(bitmap, null, new RectF(((srceenWidth - width) / 2) + roateX, ((srceenHeight - height) / 2) + roateY, ((srceenWidth + width) / 2) + roateX, ((height - srceenHeight) / 2) + srceenHeight + roateY), paint);
                        com.ixvovo.application.logmanage.LogWD.writeMsg(this, Log.VERBOSE, "222Constant.CAMERA_SCALING: " + Constant.CAMERA_SCALING + "---roundDecimal: " + roundDecimal);
                    }
                } else if ((srceenWidth > width && Constant.CAMERA_SCALING < roundDecimal + 0.1) || (srceenWidth < width && Constant.CAMERA_SCALING <= 1)) {
                    com.ixvovo.application.logmanage.LogWD.writeMsg(this, Log.VERBOSE, "roundDecimal: " + roundDecimal);
                    int drawHeight = (int) (height * roundDecimal);
                    com.ixvovo.application.logmanage.LogWD.writeMsg(this, Log.VERBOSE, "srceenWidth: " + srceenWidth + "---srceenHeight" + srceenHeight);
                    com.ixvovo.application.logmanage.LogWD.writeMsg(this, Log.VERBOSE, "width: " + width + "---height" + drawHeight);

                    com.ixvovo.application.logmanage.LogWD.writeMsg(this, Log.VERBOSE, "v: " + ((srceenHeight - drawHeight) / 2 + roateY) + "---v1" + ((srceenHeight + drawHeight) / 2 + roateY) + "---y" + roateY);
                    canvas.drawBitmap(bitmap, null, new RectF(0 + roateX, ((srceenHeight - drawHeight) / 2) + roateY, srceenWidth + roateX, ((srceenHeight + drawHeight) / 2) + roateY), paint);
                } else {
                    // Otherwise the frame is drawn at its scaled size, centered, and shifted by
                    // the pan. For example, a screen width of 1920 and a width of 2560 give a left
                    // edge of -320 and a right edge of 2240.
                    canvas.drawBitmap(bitmap, null, new RectF(((srceenWidth - width) / 2) + roateX, ((srceenHeight - height) / 2) + roateY, ((srceenWidth + width) / 2) + roateX, ((srceenHeight + height) / 2) + roateY), paint);
                }

                // Every path that locked the canvas posts it, including the skip for an
                // undecodable frame; otherwise the next lockCanvas could not get the surface.
                surfaceHolder.unlockCanvasAndPost(canvas);

            } else {
                com.ixvovo.application.logmanage.LogWD.writeMsg(this, Log.VERBOSE, "没有数据");
                SystemClock.sleep(10);
            }
        }else if(reslut == 0){
            com.ixvovo.application.logmanage.LogWD.writeMsg(this, Log.VERBOSE, "没有数据");
            SystemClock.sleep(10);
        }
    }

    /**
     * 录像时向编码器送入一帧
     *
     */
    private void videoRecorder(Bitmap bitmap) {
        com.ixvovo.application.logmanage.LogWD.writeMsg(this,16,"videoRecorder: "+Constant.IS_RECODER_VIDEO);

        // Frames reach the encoder only while recording is on.
        if(Constant.IS_RECODER_VIDEO){
            String model = SystemUtil.getSystemModel();
            //旋转 90/270 度后为 1080*1920 的指定机型需额外处理
            if (!(Constant.CAMERA_ROTATE == 90||Constant.CAMERA_ROTATE==270)||Constant.RECODER_VIDEO_WIDTH!=1080||Constant.RECODER_VIDEO_HEIGHT!=1920||!model.equals("Google_Pixel 3a")){
                RecodeInstans.getInstance().setFram(bitmap);
            }else {
                //录像逆方向旋转 90 度
                RecodeInstans.getInstance().setFram(LoopThread.rotateBitmapn(bitmap, -90));
            }
        }
    }




    /**
     * 发送编码数据
     */
    private void sendRecoderData(byte[] bytes){
        //是否正在录制
        if (Constant.IS_RECODER_VIDEO) {
            // The flag alternates on each call, so only every other frame reaches Video. For
            // example, calls 1, 2 and 3 send on calls 1 and 3.
            if (Constant.IS_RECODER_DATA == 0) {
                Constant.IS_RECODER_DATA = 1;
                //视频录制
                int errCode = 0;
                Video.getInstance().setRawYuv(bytes);
                com.ixvovo.application.logmanage.LogWD.writeMsg(this,16,"jpeg2videoWrite errCode: "+errCode);
            } else {
                Constant.IS_RECODER_DATA = 0;
            }
        }
    }
    /**
     * byte 数组转化为 Bitmap，并按 Constant.CAMERA_ROTATE 旋转
     *
     * @return 图片
     */
    public Bitmap byteToBitmap(byte[] b) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inSampleSize = 1;
        InputStream bIn = new ByteArrayInputStream(b);
        // decodeStream returns null for bytes it cannot decode. That null passes through
        // rotateBitmap's null check and triggers doDraw's skip.
        SoftReference<Bitmap> softReference = new SoftReference<Bitmap>(BitmapFactory.decodeStream(bIn, null, opt));
        Bitmap bitmap = softReference.get();
        try {
            bIn.close();
        } catch (IOException e) {
            e.printStackTrace();
        }



        // Any nonzero angle goes through rotateBitmap, which may recycle the decoded bitmap;
        // callers get only the rotated copy.
        if(Constant.CAMERA_ROTATE == 0.0f)
            return bitmap;
        else
            return rotateBitmap(bitmap,Constant.CAMERA_ROTATE);
    }


    private Bitmap rotateBitmap(Bitmap bitmap,float rotate){
        if(bitmap == null)
            return null;

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        Matrix mtx = new Matrix();
        //rotate the Bitmap
        mtx.setRotate(rotate);

        Bitmap rotatedBMP = Bitmap.createBitmap(bitmap,0,0,w,h,mtx,false);
        // createBitmap can return the source itself, for example with an identity matrix.
        // Recycling it then would free the result, so the source is recycled only when a new
        // bitmap was made.
        if(rotatedBMP.equals(bitmap)){
            return rotatedBMP;
        }
        bitmap.recycle();
        return rotatedBMP;
    }

    public static Bitmap rotateBitmapn(Bitmap bitmaps, int degree) {
        // Negative angles are mapped into 0 to 359, so -90 becomes 270. Only 90, 180 and 270 are
        // handled; any other value, including -360 (which becomes 0), returns the input unchanged.
        if (degree < 0) {
            degree = 360 + degree;
        }
        int width = bitmaps.getWidth();
        int height = bitmaps.getHeight();
        Matrix matrix = new Matrix();
        matrix.postRotate(degree, (float) width / 2, (float) height / 2);
        float translateX = 0, translateY = 0;
        if (degree == 90) {
            translateX = height;
        } else if (degree == 270) {
            translateY = width;
        } else if (degree == 180) {
            translateX = width;
            translateY = height;
            // 180 度时输出宽高不互换
            int temp = height;
            height = width;
            width = temp;
        } else {
            return bitmaps;
        }
        float[] values = new float[9];
        matrix.getValues(values);
        float x1 = values[Matrix.MTRANS_X];
        float y1 = values[Matrix.MTRANS_Y];
        // The rotation about the center leaves some translation, x1 and y1. Subtracting it and
        // adding translateX and translateY puts the rotated image's top-left at the canvas origin.
        // For example, a 90-degree turn needs a shift of height along x.
        matrix.postTranslate(translateX - x1, translateY - y1);
        // The output swaps the sides, so a 1080x1920 input at 270 becomes 1920x1080. For 180, the
        // earlier swap means the output keeps the input size.
        Bitmap canvasBitmap = Bitmap.createBitmap(height, width,
                Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        Canvas canvas = new Canvas(canvasBitmap);
        // The source bitmap is not recycled here; it stays owned by the caller.
        canvas.drawBitmap(bitmaps, matrix, paint);
        return canvasBitmap;
    }


    public void onDestory() {
    }


    public boolean isRunning() {
        return isRunning;
    }

    public void setRunning(boolean running) {
        isRunning = running;
    }

    public boolean isLand() {
        return isLand;
    }

    public void setLand(boolean land) {
        // doDraw reads this on the drawing thread to choose the full-width layout.
        isLand = land;
    }

    /**
     * The config query runs on its own thread, so the caller does not wait for it. The filled
     * config is not kept.
     */
    public void setMedia(Media media) {
        this.media = media;
        new Thread() {
            @Override
            public void run() {
                AOADeviceCameraConfig aoaDeviceCameraConfig = new AOADeviceCameraConfig();
                UStorageDeviceModule.getInstance().gStorageCommandHandle.cameraConfigGet(aoaDeviceCameraConfig, Constant.CAMERA_MARK);
            }
        }.start();
    }

    /**
     * mHandler must be set before frames carrying key or battery state arrive, since doDraw sends
     * those messages without a null check; only the mode message is guarded.
     */
    public void setmHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }
}
