/*
 * Builds the app's storage paths by joining the external storage root with fixed folder names.
 * getAppSavePath chooses the base for log, PDF and thumbnail paths. From Android 10 on it uses the
 * app's own Documents folder and also copies that path into UStorageDeviceModule.APP_SDCARD;
 * otherwise it uses the storage root plus app_package_name. Camera paths skip that base and sit
 * under the public DCIM folder instead.
 */
package com.ixvovo.application.i4seasonUtil;

import android.os.Build;
import android.os.Environment;

import com.jni.UStorageDeviceModule;
import com.ixvovo.application.WDApplication;

import java.io.File;

public class AppPathInfo {
    /**
     * Read once when the class loads, so a storage change after that is not seen.
     */
    public static final String app_sdcard = android.os.Environment.getExternalStorageDirectory().getPath();

    public static final String app_camera_data = "/" + Environment.DIRECTORY_DCIM;


    public static final String PACKAGE_NAME_WEIBO = "com.sina.weibo";
    public static final String PACKAGE_NAME_WEIXIN = "com.tencent.mm";

    public static final String app_camera_cache = "/FINDERCameraData";

    /**
     * Not final, so assigning it moves every camera path and the pre-Android-10 save base.
     */
    public static String app_package_name = "/finder-borescope";
    public static final String app_database_save = "/Database/";
    public static final String app_log_save = "/Log";
    public static final String app_pdf = "/PdfSave";
    public static final String app_pdf_thumb_save = "/ThumbSave";

    public static final String camera_photo = "Image";
    public static final String camera_video = "Video";

    public static String getLogPath() {
        return getAppSavePath() + app_log_save;
    }

    public static String getSaveCameraDataPath() {
        // For example, with root "/storage/emulated/0" this gives
        // "/storage/emulated/0/DCIM/finder-borescope".
        return app_sdcard + app_camera_data + app_package_name;
    }

    public static String getSaveCameraDataPath2AndroidO() {
        return app_sdcard + app_camera_data + app_package_name;
    }

    public static String getSaveCameraDataPathName() {
        // Has no storage root: it gives "/finder-borescope/FINDERCameraData", a relative name to
        // join onto some base.
        return app_package_name + app_camera_cache;
    }

    public static String getSavePdfPath() {
        return getAppSavePath() + app_pdf;
    }

    public static String getSavePdfThumbPath() {
        return getAppSavePath() + app_pdf_thumb_save;
    }

    private static String getAppSavePath() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // getExternalFilesDir can return null when shared storage is not available, and that
            // case drops to the root-based path.
            File file = WDApplication.getInstance().getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
            if (file != null) {
                String path = file.getAbsolutePath();
                // Runs on every call, so any caller of the log or PDF getters also resets the
                // shared field.
                UStorageDeviceModule.APP_SDCARD = path;
                return path;
            } else {
                return app_sdcard + app_package_name;
            }
        } else {
            return app_sdcard + app_package_name;
        }
    }
}
