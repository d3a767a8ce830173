/*
 * A LinearLayoutManager whose smoothScrollToPosition builds its own LinearSmoothScroller and
 * multiplies that scroller's time per pixel by a factor. The factor starts at 1, the default
 * speed, and setSpeedSlow raises it for every later smooth scroll.
 */
package com.ixvovo.application.photopreview.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * LinearLayoutManager whose smooth scroll can be slowed down.
 */
public class ScrollSpeedLinearLayoutManager extends LinearLayoutManager {

    private float mSpeedFactor = 1f;

    public ScrollSpeedLinearLayoutManager(Context context) {
        super(context);
    }

    /**
     * Smooth scrolls take four times as long per pixel.
     */
    public void setSpeedSlow() {
        mSpeedFactor = 4f;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // The base value is milliseconds per pixel, so a larger factor means a slower
                // scroll: at factor 4 a scroll that took 100 ms takes 400 ms.
                return super.calculateSpeedPerPixel(displayMetrics) * mSpeedFactor;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
