package com.ixvovo.application.photopreview.view;

import android.content.Context;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 缩略图条：可把某一项平滑滚动到中间
 */
public class CustomRecycleView extends RecyclerView {

    /**
     * True from the start of a finger drag until the scroll comes to rest.
     */
    private boolean mUserScroll;

    public CustomRecycleView(Context context) {
        super(context);
    }

    public CustomRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Smooth-scrolls so that the item at position ends up in the middle of the strip.
     */
    public void smoothToCenter(int position) {
        if (getLayoutManager() == null || position < 0) {
            return;
        }
        LinearSmoothScroller scroller = new LinearSmoothScroller(getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                return (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2;
            }
        };
        scroller.setTargetPosition(position);
        getLayoutManager().startSmoothScroll(scroller);
    }

    /**
     * The listener hears scroll-state changes only of scrolls a finger started, not of the ones
     * smoothToCenter makes; PhotoPreviewActivity selects a page when the strip stops, which would
     * otherwise move the page away from the one just selected.
     */
    @Override
    public void setOnScrollListener(final OnScrollListener listener) {
        super.setOnScrollListener(listener == null ? null : new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_DRAGGING) {
                    mUserScroll = true;
                }
                boolean byUser = mUserScroll;
                if (newState == SCROLL_STATE_IDLE) {
                    mUserScroll = false;
                }
                if (byUser) {
                    listener.onScrollStateChanged(recyclerView, newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                listener.onScrolled(recyclerView, dx, dy);
            }
        });
    }
}
