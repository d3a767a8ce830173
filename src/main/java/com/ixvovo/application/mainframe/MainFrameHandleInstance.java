/*
 * Process-wide singleton shared by the pages: it owns one loading dialog, holds the handler that
 * receives camera frames and key presses, broadcasts device status changes and starts the app's
 * activities. initCenterProgressDialog has to run before showCenterProgressDialog, or show and
 * hide requests do nothing; the camera handler is set and cleared by whichever page takes camera
 * data, and readers get null in between.
 */
package com.ixvovo.application.mainframe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.ixvovo.application.InitActivity;
import com.ixvovo.application.Language.Strings;
import com.ixvovo.application.filemanager.handler.InitCameraDataInstance;
import com.ixvovo.application.i4seasonUtil.Constant;
import com.ixvovo.application.i4seasonUtil.UtilTools;
import com.ixvovo.application.pdfmake.PDFFileManagerActivity;
import com.ixvovo.application.pdfmake.PDFHeaderFooterSettingActivity;
import com.ixvovo.application.pdfmake.PDFMakeActivity;
import com.ixvovo.application.photopreview.PhotoPreviewActivity;
import com.ixvovo.application.setting.SettingActivity;
import com.ixvovo.ruiaoshixun.R;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

/**
 * 主框架：页面跳转、加载框、相机数据接收者
 */
public class MainFrameHandleInstance {

    private static final MainFrameHandleInstance instance = new MainFrameHandleInstance();

    /**
     * Bound to the activity given to initCenterProgressDialog; a later call replaces it.
     */
    private ZLoadingDialog mCenterProgressDialog;
    /**
     * The handler that takes the camera's frames and key presses (compare mode), or null.
     */
    private volatile Handler mCameraHandler;

    private MainFrameHandleInstance() {
    }

    public static MainFrameHandleInstance getInstance() {
        return instance;
    }

    public void initCenterProgressDialog(Activity activity, Z_TYPE type) {
        mCenterProgressDialog = new ZLoadingDialog(activity);
        mCenterProgressDialog.setLoadingBuilder(type);
    }

    /**
     * Shows or hides the loading dialog on the main thread; callable from any thread.
     */
    public void showCenterProgressDialog(final boolean show) {
        // Posting to the main looper lets camera or worker threads call this, since dialogs may
        // only be touched on the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Read into a local so the null check and the show or dismiss act on the same
                // dialog even if initCenterProgressDialog replaces it meanwhile.
                ZLoadingDialog dialog = mCenterProgressDialog;
                if (dialog == null) {
                    return;
                }
                // Checking isShowing makes repeated show or hide requests harmless.
                if (show && !dialog.isShowing()) {
                    dialog.show();
                } else if (!show && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    public void setmCameraHandler(Handler handler) {
        // volatile makes a handler set on one thread visible to the camera thread that reads it.
        mCameraHandler = handler;
    }

    public Handler getmCameraHandler() {
        return mCameraHandler;
    }

    public void clearCameraHandler() {
        mCameraHandler = null;
    }

    /**
     * Broadcasts "DeviceStatusChangeNotifyReflash" with the status in the extra "status".
     */
    public void sendDeviceStatusChangeBoradcastNotify(int status, Context context) {
        // An implicit broadcast, delivered to every receiver registered for this action.
        Intent intent = new Intent("DeviceStatusChangeNotifyReflash");
        intent.putExtra("status", status);
        context.sendBroadcast(intent);
    }

    public void showInitActivity(Context context) {
        startActivity(context, InitActivity.class, null);
    }

    public void showSettingActivity(Context context) {
        startActivity(context, SettingActivity.class, null);
    }

    /**
     * Opens the saved photos at the newest one, or toasts that there are none.
     */
    public void showFileShowActivity(Context context) {
        // Reloads the photo list first so the count includes files saved since the last load.
        InitCameraDataInstance.getInstance().initCamerData(null);
        if (InitCameraDataInstance.getInstance().getFilePhototArray().size() > 0) {
            Bundle bundle = new Bundle();
            // Position 0 is the newest photo; compare mode is off.
            bundle.putInt(Constant.FILENODE_OPEN_POSITION, 0);
            bundle.putBoolean(Constant.PHOTO_VIEW_COMPARE, false);
            showPhotoPreviewActivity(context, bundle);
        } else {
            UtilTools.showToast(context, Strings.getString(R.string.File_Manager_No_Data_Saved, context));
        }
    }

    public void showPhotoPreviewActivity(Context context, Bundle bundle) {
        startActivity(context, PhotoPreviewActivity.class, bundle);
    }

    public void showPDFHeaderFooterSettingActivity(Context context) {
        startActivity(context, PDFHeaderFooterSettingActivity.class, null);
    }

    public void showPDFMakeActivity(Context context) {
        startActivity(context, PDFMakeActivity.class, null);
    }

    public void showPDFFileManagerActivity(Context context) {
        startActivity(context, PDFFileManagerActivity.class, null);
    }

    private void startActivity(Context context, Class<?> cls, Bundle extras) {
        Intent intent = new Intent(context, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // A non-Activity context, such as the application, has no task to start into, so
        // FLAG_ACTIVITY_NEW_TASK is needed there.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
