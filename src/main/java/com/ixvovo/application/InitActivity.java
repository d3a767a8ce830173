package com.ixvovo.application;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.ixvovo.application.Language.Strings;
import com.ixvovo.application.homepage.HomepageActivity;
import com.ixvovo.application.i4seasonUtil.Constant;
import com.ixvovo.application.logmanage.LogWD;
import com.jni.AOADeviceHandle.AOADeviceCameraConfig;
import com.jni.UStorageDeviceModule;
import com.ixvovo.ruiaoshixun.R;

/**
 * Launcher page. It opens the homepage as soon as the device answers, otherwise it shows a hint
 * to connect the device and asks the device again about once a second while it is in front.
 */
public class InitActivity extends Activity {

    private static final long CHECK_INTERVAL = 1000;

    private final Handler mHandler = new Handler();
    private boolean isResumed;
    /** Counts the onResume calls, so that an answer to a check asked before the latest one is dropped. */
    private int mResumeCount;

    /**
     * Asks the device off the main thread and hands the answer back to the main thread.
     */
    private final Runnable mCheckDevice = new Runnable() {
        @Override
        public void run() {
            final int askedAt = mResumeCount;
            new Thread() {
                @Override
                public void run() {
                    int errCode = UStorageDeviceModule.getInstance().gStorageCommandHandle.cameraConfigGet(new AOADeviceCameraConfig(), Constant.CAMERA_MARK);
                    LogWD.writeMsg(this, 8, "InitActivity cameraConfigGet errCode = " + errCode);
                    final boolean online = errCode == 0;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (askedAt == mResumeCount) {
                                onDeviceChecked(online);
                            }
                        }
                    });
                }
            }.start();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_init);
        TextView hint = findViewById(R.id.init_hint);
        hint.setText(Strings.getString(R.string.Init_Connect_Device_Hint, this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        mResumeCount++;
        Constant.IS_INITPAGE_SHOW = true;
        mHandler.post(mCheckDevice);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
        mHandler.removeCallbacks(mCheckDevice);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Constant.IS_INITPAGE_SHOW = false;
    }

    /**
     * An answer that comes back after the page has been paused, or to a check asked before the latest
     * onResume, is dropped; onResume asks again.
     * Removing the pending check first keeps a single chain of checks.
     */
    private void onDeviceChecked(boolean online) {
        if (!isResumed || isFinishing()) {
            return;
        }
        if (online) {
            Constant.IS_INITPAGE_SHOW = false;
            // After a pull-out the old homepage is still below this page; CLEAR_TOP replaces it
            // with a fresh one instead of stacking a second homepage.
            startActivity(new Intent(this, HomepageActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        } else {
            mHandler.removeCallbacks(mCheckDevice);
            mHandler.postDelayed(mCheckDevice, CHECK_INTERVAL);
        }
    }
}
