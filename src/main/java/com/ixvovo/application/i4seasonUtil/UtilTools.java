package com.ixvovo.application.i4seasonUtil;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaActionSound;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UtilTools {
    private static MediaActionSound sTakePhotoSound;

    /**
     * Creates the folder and its parents. True when the folder exists afterwards.
     */
    public static boolean createFolderInSdcard(String path) {
        File dir = new File(path);
        return dir.mkdirs() || dir.isDirectory();
    }

    /**
     * Creates an empty file (and its folder). True when the file exists afterwards.
     */
    public static boolean createFileInfSdcard(String path) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try {
            return file.createNewFile() || file.exists();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The time with milliseconds and no spaces, as in "20261217-10:32:05:123".
     */
    public static String getMsecTimeFromLong(long time) {
        return new SimpleDateFormat("yyyyMMdd-HH:mm:ss:SSS", Locale.US).format(new Date(time));
    }

    /**
     * The file path of a "file" uri, or of a content uri from its MediaStore data column; "" when
     * there is none.
     */
    public static String getPath2Uri(Uri uri, Context context) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = "";
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst() && cursor.getString(0) != null) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }

    /**
     * The file name of a path.
     */
    public static String getSpecialFromName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * A file name without its extension.
     */
    public static String getPrefixFromName(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    /**
     * a / b rounded half up to scale decimals.
     */
    public static double getRoundDecimal(double a, double b, int scale) {
        return BigDecimal.valueOf(a).divide(BigDecimal.valueOf(b), scale, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Plays the camera shutter sound.
     */
    public static void playTakePhotoAudio(Context context) {
        if (sTakePhotoSound == null) {
            sTakePhotoSound = new MediaActionSound();
            sTakePhotoSound.load(MediaActionSound.SHUTTER_CLICK);
        }
        sTakePhotoSound.play(MediaActionSound.SHUTTER_CLICK);
    }

    public static void setStatusBarColor(Activity activity, int colorRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorRes));
        }
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Makes the view blink until its animation is cleared.
     */
    public static void startFlick(View view) {
        Animation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(500);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(animation);
    }
}
