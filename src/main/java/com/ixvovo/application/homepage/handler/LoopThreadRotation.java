/*
 * Runs a single polling thread that keeps asking the attached camera device for a frame and fans
 * each result out to the UI. Each loop calls cameraGet, which refills the one shared
 * aoaDeviceCameraData object. Button edges, mode and battery values go to the handlers as
 * messages. The frame bytes are then decoded to a Bitmap and rotated by Constant.CAMERA_ROTATE.
 * The Bitmap goes to the recorder and then to either the camera handler or mHandler.
 * setLoopThreadRotationParametes must run before start, because the loop reads aoaDeviceCameraData
 * and mHandler without setting them itself. The loop ends through setRunning(false) or after five
 * consecutive failed requests.
 */
package com.ixvovo.application.homepage.handler;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.filemanagersdk.UStorageDeviceCommandAPI;
import com.jni.AOADeviceHandle.AOADeviceCameraData;
import com.serenegiant.usb.Video;
import com.ixvovo.application.WDApplication;
import com.ixvovo.application.encoder.RecodeInstans;
import com.ixvovo.application.homepage.HomepageActivity;
import com.ixvovo.application.i4seasonUtil.Constant;
import com.ixvovo.application.i4seasonUtil.SystemUtil;
import com.ixvovo.application.logmanage.LogWD;
import com.ixvovo.application.mainframe.MainFrameHandleInstance;
import com.ixvovo.application.photopreview.PhotoPreviewActivity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class LoopThreadRotation extends Thread {

    /**
     * Static so that it guards the creation step in getInstance across all callers; no other code
     * here takes it.
     */
    private static Lock mLock = new ReentrantLock();
    public int CURRENT_DEVICE_STATUS = 1;
    private static LoopThreadRotation instance;
    private Handler mHandler;
    private AOADeviceCameraData aoaDeviceCameraData;
    private byte[] newByte = new byte[1024 * 200];
    private boolean mDevViceoFirstClick = true;
    /**
     * Volatile because setRunning and getInstance touch it from other threads while run reads it
     * on every pass; the loop also clears it itself after repeated failures.
     */
    private volatile boolean isRunning = true;
    private boolean mIsStart = false;
    private float mLastAngle;
    /**
     * Chooses which message a take change between 0 and 2 produces: CUT_LENS when true,
     * DEVICE_TAKE_VIDEO_CLICK when false.
     */
    private boolean isCutLensDevice = false;
    private boolean mDeviceKeyClick = false;
    private IProgressChange iProgressChange;
    private DeviceStatusDelegate deviceStatusDelegate;

    private LoopThreadRotation() {
    }

    /**
     * The lock is only taken while instance is still null or stopped. The second check inside it
     * keeps two first callers from each creating an instance. A thread stopped after a pull-out is
     * replaced by a new one.
     */
    public static LoopThreadRotation getInstance() {
        if (instance == null || !instance.isRunning) {
            mLock.lock();

            if (instance == null || !instance.isRunning) {
                instance = new LoopThreadRotation();
            }

            mLock.unlock();
        }

        return instance;
    }

    public void setDeviceStatusDelegate(DeviceStatusDelegate deviceStatusDelegate) {
        this.deviceStatusDelegate = deviceStatusDelegate;
    }

    public static final int ONLINE_STATUS = 0;
    public static final int OFFLINE_STATUS = 1;
    public static final int DEVICE_OFFLINE = 102;
    public static final int IMAGE_ZOOM_SMALL = 301;
    public static final int IMAGE_ZOOM_BIG = 302;



    /**
     * Holds the take value of the previous frame, so a button state that stays the same across
     * frames is not reported again.
     */
    private int lastTakeType = -1;

    public static final int REFLASH_IMAGE_SHOW = 100;


    /**
     * Must be called before start(), since acceptImageData passes aoaDeviceCameraData straight to
     * cameraGet.
     */
    public void setLoopThreadRotationParametes(Handler mHandler, AOADeviceCameraData aoaDeviceCameraData) {
        this.mHandler = mHandler;
        this.aoaDeviceCameraData = aoaDeviceCameraData;
    }

    @Override
    public void run() {
        // Set once the thread body begins and never cleared here, so ismIsStart reports that the
        // thread was started, not that it is still running.
        mIsStart = true;

        try {
            while (isRunning) {
                // The catch sits inside the loop, so a bad frame or an OutOfMemoryError from
                // decoding is logged and the next request still happens.
                try {
                    acceptImageData();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    LogWD.writeMsg(ex);
                } catch (OutOfMemoryError ex) {
                    LogWD.writeMsg(ex);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static final int TAKE_VIDEO_RECODER_ERROR = 101;

    private int errorIndex = 0;

    private void acceptImageData() {
        // The result decides the branch below: a positive value means a frame was delivered, 0
        // means nothing is ready yet, and a negative value counts as a failure.
        int errCode = UStorageDeviceCommandAPI.getInstance().cameraGet(aoaDeviceCameraData);
        LogWD.writeMsg(this, 2, "请求画面 errCode: " + errCode);

        if(errCode > 0) {
            if (aoaDeviceCameraData.data == null) {
                LogWD.writeMsg(this, 2, "没有数据");
                SystemClock.sleep(10);
            } else {
                // Fetched again on every frame, so registering or clearing the camera handler
                // takes effect from the next frame on.
                Handler cameraHandler = MainFrameHandleInstance.getInstance().getmCameraHandler();

                // take 1 or 3 goes to the camera handler as DEVICE_TAKE_PHOTO_CLICK of
                // PhotoPreviewActivity when one is registered, otherwise to mHandler as
                // DEVICE_TAKE_PHOTO_CLICK of HomepageActivity.
                if (aoaDeviceCameraData.take == 1 || aoaDeviceCameraData.take == 3) {
                    if (cameraHandler != null) {
                        Message  message = Message.obtain();
                        message.what = PhotoPreviewActivity.DEVICE_TAKE_PHOTO_CLICK;
                        message.obj = aoaDeviceCameraData;
                        cameraHandler.sendMessage(message);
                    } else {

                        LogWD.writeMsg(this, 2, "物理拍摄按键按下");
                        Message message = Message.obtain();
                        message.what = HomepageActivity.DEVICE_TAKE_PHOTO_CLICK;
                        message.obj = aoaDeviceCameraData;
                        this.mHandler.sendMessage(message);
                    }
                } //录像处理

                // Only a change of take between 0 and 2 sends a message, in either direction.
                // Cut-lens devices get CUT_LENS, others DEVICE_TAKE_VIDEO_CLICK. A steady value sends nothing.
                if (aoaDeviceCameraData.take == 2) {
                    if (isCutLensDevice) {
                        if (lastTakeType == 0) {
                            LogWD.writeMsg(this, 2, "0-2 切镜命令");
                            mHandler.sendEmptyMessage(HomepageActivity.CUT_LENS);

                        }
                    } else {
                        if (lastTakeType == 0) {
                            LogWD.writeMsg(this, 2, "物理录制按键按下");
                            mHandler.sendEmptyMessage(HomepageActivity.DEVICE_TAKE_VIDEO_CLICK);
                        }
                    }
                }

                if (aoaDeviceCameraData.take == 0) {
                    if (isCutLensDevice) {
                        if (lastTakeType == 2) {
                            LogWD.writeMsg(this, 2, "2-0 切镜命令");
                            mHandler.sendEmptyMessage(HomepageActivity.CUT_LENS);
                        }
                    } else {
                        if (lastTakeType == 2) {
                            LogWD.writeMsg(this, 2, "物理录制按键按下");
                            mHandler.sendEmptyMessage(HomepageActivity.DEVICE_TAKE_VIDEO_CLICK);
                        }
                    }
                }

                // This must follow both checks above so they compare against the previous frame.
                // The initial -1 means the first frame never sends either.
                lastTakeType = aoaDeviceCameraData.take;

                //切换模式
                if (mHandler != null) {
                    // Sent on every frame even when the mode has not changed, so the receiver has
                    // to tolerate repeats.
                    mHandler.sendMessage(mHandler.obtainMessage(HomepageActivity.DEVICE_MODEL, aoaDeviceCameraData.mode));
                }

                //剩余电池电量 AOADeviceCameraData.electricity
                LogWD.writeMsg(this, 2, "电量 ：" + aoaDeviceCameraData.electricity);

                // Only non-negative levels are forwarded; the charging flag goes in arg1 and the
                // level goes in obj.
                if (aoaDeviceCameraData.electricity >= 0) {
                    Message message = Message.obtain();
                    message.what = HomepageActivity.DEVICE_BATTRY;
                    message.obj = aoaDeviceCameraData.electricity;
                    message.arg1 = aoaDeviceCameraData.charging;
                    mHandler.sendMessage(message);
                }

                Bitmap bitmap = byteToBitmap(aoaDeviceCameraData.data);

                // Read after rotation, so with CAMERA_ROTATE 90 a 1280x720 frame sets width 720
                // and height 1280 for the recorder.
                Constant.RECODER_VIDEO_WIDTH = bitmap.getWidth();
                Constant.RECODER_VIDEO_HEIGHT = bitmap.getHeight();

                //画面录制
                videoRecorder(bitmap);

                /**
                 * 控制载入相关内容的界面的图片载入
                 */
                if (cameraHandler != null) {
                    Message  message = Message.obtain();
                    message.what = PhotoPreviewActivity.CAMERA_DATA_ACCEPT;
                    message.obj = bitmap;
                    cameraHandler.sendMessage(message);
                } else if(mHandler != null) {
                    Message msg = Message.obtain();
                    msg.what = REFLASH_IMAGE_SHOW;
                    msg.obj = bitmap;
                    mHandler.sendMessage(msg);
                }
            }

            // Any delivered frame clears the count, so only failures in a row can stop the thread;
            // a 0 result neither counts nor clears it.
            errorIndex = 0;
        } else if(errCode == 0) {
            SystemClock.sleep(20);
        } else if(errCode < 0) {

            // While the device is flagged as pulled out, failures are not counted. After 5 in a
            // row, status 0 is broadcast and the loop ends. This Thread object cannot be started
            // again, so getInstance then hands out a new one.
            if(!Constant.IS_DEVICE_PULLOUT) {

                errorIndex++;

                if(errorIndex >= 5 ) {
                    MainFrameHandleInstance.getInstance().sendDeviceStatusChangeBoradcastNotify(0, WDApplication.getInstance().getApplicationContext());
                    isRunning = false;
                }
            }

            // This also runs on the pass that stops the loop, so the thread waits 200 ms before it
            // exits.
            SystemClock.sleep(200);
        }
    }

    /**
     * 录制画面
     *
     * @param bitmap
     */
    private void videoRecorder(Bitmap bitmap) {
        LogWD.writeMsg(this, 16, "videoRecorder: " + Constant.IS_RECODER_VIDEO);

        if (Constant.IS_RECODER_VIDEO) {
            Bitmap rootBitmap = null;
            String sysModel = SystemUtil.getSystemModel();

            // Only this device model with a quarter-turn rotation gets the extra -90 turn before
            // recording; every other case records the displayed bitmap as it is.
            if ((Constant.CAMERA_ROTATE == 90 || Constant.CAMERA_ROTATE == 270) && sysModel.equals("Google_Pixel 3a")) {
                rootBitmap = LoopThread.rotateBitmapn(bitmap, -90);
            } else {
                rootBitmap = bitmap;
            }

            RecodeInstans.getInstance().setFram(rootBitmap);
        }
    }

    /**
     * 陀螺仪角度处理
     */
    private void gyrocopeAngleHandler() {
        // The difference is taken from the previous call. With a last angle of 10 and a current
        // angle of 25, diffAngle is 15. The first call compares against the initial value of 0.
        float cuAngle = aoaDeviceCameraData.angle;
        LogWD.writeMsg(this, 2, "gyroscopeChangeAngle angle: " + cuAngle);

        System.out.println("angle: " + cuAngle);
        float diffAngle = cuAngle - mLastAngle;
        mLastAngle = cuAngle;

        if (iProgressChange != null) {
            iProgressChange.OnChangeProgress(cuAngle, diffAngle);
        }
    }

    /**
     * 录制画面
     *
     * @param frambyte
     */
    private void sendRecoderData(byte[] frambyte) {
        if (Constant.IS_RECODER_VIDEO) {
            int errCode = -1;
            // IS_RECODER_DATA flips on every call while recording, so only every other frame
            // reaches setRawYuv: at 0 the frame is sent and the flag becomes 1, and at 1 the frame
            // is skipped and the flag becomes 0.
            if (Constant.IS_RECODER_DATA == 0) {
                Constant.IS_RECODER_DATA = 1;
                errCode = 0;
                Video.getInstance().setRawYuv(frambyte);
                LogWD.writeMsg(this, 16, "jpeg2videoWrite errCode: " + errCode);
            } else {
                Constant.IS_RECODER_DATA = 0;
            }
        }
    }

    /**
     * 字节转换成bitmap
     *
     * @param array
     * @return
     */
    public Bitmap byteToBitmap(byte[] array) {
        SoftReference<Bitmap> bm;
        // An inSampleSize of 1 decodes at full resolution. decodeStream yields null for bytes it
        // cannot decode, and rotateBitmap then passes that null on.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        InputStream is = new ByteArrayInputStream(array);
        // get() is called right after wrapping, while the local call still holds the decoded
        // bitmap, so the soft reference does not change the result.
        bm = new SoftReference<Bitmap>(BitmapFactory.decodeStream(is, null, options));
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }


        if (Constant.CAMERA_ROTATE == 0) {
            return bm.get();
        } else {
            return rotateBitmap(bm.get(), Constant.CAMERA_ROTATE);
        }
    }

    /**
     * 图片旋转
     * @param oBitmap
     * @param rotate
     * @return
     */
    private Bitmap rotateBitmap(Bitmap oBitmap, float rotate) {
        if (oBitmap == null)
            return null;

        int width = oBitmap.getWidth();
        int height = oBitmap.getHeight();
        Matrix matrix = new Matrix();

        matrix.setRotate(rotate);
        Bitmap bmp = Bitmap.createBitmap(oBitmap, 0, 0, width, height, matrix, false);
        // createBitmap can return the source itself when nothing has to change, and recycling it
        // would then break the bitmap being returned; so the source is recycled only when a new
        // bitmap was made.
        if (bmp.equals(oBitmap)) {
            return bmp;
        }
        oBitmap.recycle();
        return bmp;
    }

    public boolean isRunning() {
        return isRunning;
    }

    public void setRunning(boolean isRunning) {
        this.isRunning = isRunning;
    }

    public Handler getmHandler() {
        return mHandler;
    }

    public void setmHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    public AOADeviceCameraData getAoaDeviceCameraData() {
        return aoaDeviceCameraData;
    }

    public void setAoaDeviceCameraData(AOADeviceCameraData aoaDeviceCameraData) {
        this.aoaDeviceCameraData = aoaDeviceCameraData;
    }

    public boolean ismIsStart() {
        return mIsStart;
    }

    public void setiProgressChange(IProgressChange iProgressChange) {
        this.iProgressChange = iProgressChange;
    }

    private float mAtan = 0;

    public float getmAtan() {
        return this.mAtan;
    }

    /**
     * Returns the array of the shared data object, which the next cameraGet call may replace.
     */
    public byte[] getImageByte() {
        return aoaDeviceCameraData != null ? aoaDeviceCameraData.data : null;
    }

    public void setCutLensDevice(boolean cutLensDevice) {
        this.isCutLensDevice = cutLensDevice;
    }

    /**
     * Receives the current angle and its change since the last reading, as computed in
     * gyrocopeAngleHandler.
     */
    public interface IProgressChange {
        public void OnChangeProgress(float curAngle, float diffAnglee);
    }

    public interface DeviceStatusDelegate {
        void deviceStatusChange(int status);
    }
}
