/*
 * SurfaceView whose surface callbacks run a render thread for the camera picture. surfaceCreated
 * builds LoopThreadSmall or LoopThread on the holder and passes it the orientation, media and
 * handler stored beforehand, and surfaceDestroyed sets the thread's running flag to false. Because
 * the setters only store values, a change made after the surface exists reaches a thread only when
 * the surface is next created.
 */
package com.ixvovo.application.homepage.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ixvovo.application.homepage.handler.LoopThread;
import com.ixvovo.application.homepage.handler.LoopThreadSmall;

import org.videolan.libvlc.Media;

/**
 * Shows the camera picture. While its surface lives it runs LoopThreadSmall (small window) or
 * LoopThread, configured with the values set before the surface was created.
 */
public class MicroscopeSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    private boolean isLand;
    private boolean isSmall;
    private Media media;
    private Handler mHandler;
    private LoopThread mLoopThread;
    private LoopThreadSmall mLoopThreadSmall;

    public MicroscopeSurfaceView(Context context) {
        super(context);
        // Both constructors register the callback, so surfaceCreated and surfaceDestroyed fire
        // however the view is made.
        getHolder().addCallback(this);
    }

    public MicroscopeSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setLand(boolean land) {
        this.isLand = land;
    }

    public void setMedia(Media media) {
        this.media = media;
    }

    public void setmHandler(Handler handler) {
        this.mHandler = handler;
    }

    public void setSmall(boolean small) {
        this.isSmall = small;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (isSmall) {
            mLoopThreadSmall = new LoopThreadSmall(holder, getContext());
            mLoopThreadSmall.setLand(isLand);
            mLoopThreadSmall.setMedia(media);
            mLoopThreadSmall.setmHandler(mHandler);
            // setRunning(true) comes before start, because surfaceDestroyed stops the thread by
            // setting the flag back to false.
            mLoopThreadSmall.setRunning(true);
            mLoopThreadSmall.start();
        } else {
            mLoopThread = new LoopThread(holder, getContext());
            mLoopThread.setLand(isLand);
            mLoopThread.setMedia(media);
            mLoopThread.setmHandler(mHandler);
            mLoopThread.setRunning(true);
            mLoopThread.start();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Both fields are checked because only the one made in surfaceCreated is non-null; setting
        // it to null lets the next surface start a fresh thread.
        if (mLoopThreadSmall != null) {
            mLoopThreadSmall.setRunning(false);
            mLoopThreadSmall = null;
        }
        if (mLoopThread != null) {
            mLoopThread.setRunning(false);
            mLoopThread = null;
        }
    }
}
