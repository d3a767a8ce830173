/*
 * Coach-mark overlay built through Builder. show adds it full-size to the activity's decor view,
 * and onGlobalLayout then tracks the target view's bounds in overlay coordinates as mHole. Each
 * new hole re-places the custom guide view and triggers a redraw. onDraw fills an offscreen bitmap
 * with the dim colour, clears a circle or rectangle over the hole and draws the result.
 * setTargetView must be called before show or hide, since both use the target's ViewTreeObserver.
 */
package com.ixvovo.application.homepage.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * A dimmed full-screen overlay on the activity's decor view with a hole round a target view, and
 * a custom view placed next to the hole by direction. It consumes touches outside its own views.
 */
public class GuideView extends FrameLayout implements ViewTreeObserver.OnGlobalLayoutListener {

    public enum Direction {CENTER, LEFT_BOTTOM, SELF_BOTTOM, SELF_TOP}

    public enum MyShape {CIRCULAR, RECTANGULAR}

    private View mTargetView;
    private View mCustomGuideView;
    private Direction mDirection = Direction.CENTER;
    private MyShape mShape = MyShape.CIRCULAR;
    private int mBgColor = 0xB2000000;
    private Rect mHole; // target bounds in this overlay's coordinates, null until laid out
    private Bitmap mBitmap;
    /**
     * The CLEAR xfermode makes shapes drawn with this paint erase the dim bitmap, which is what
     * cuts the hole.
     */
    private final Paint mClearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GuideView(Context context) {
        super(context);
        // FrameLayout skips onDraw by default; without this call the dim layer would never be
        // painted.
        setWillNotDraw(false);
        mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /**
     * Adds the overlay to the decor view in place of any guide already there (a guide shown again,
     * e.g. on each resume, must not stack); the hole and custom view follow the target's layout.
     */
    public void show() {
        // When the overlay is already attached it returns at once, without adding itself again or
        // registering a second layout listener.
        if (getParent() != null) {
            return;
        }
        FrameLayout decor = (FrameLayout) ((Activity) getContext()).getWindow().getDecorView();
        // The loop walks backwards because hide removes children from the decor view while it
        // iterates.
        for (int i = decor.getChildCount() - 1; i >= 0; i--) {
            if (decor.getChildAt(i) instanceof GuideView) {
                ((GuideView) decor.getChildAt(i)).hide();
            }
        }
        decor.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mTargetView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        if (mDirection == Direction.CENTER) {
            // CENTER does not depend on the hole, so the custom view is added now with zero sizes;
            // the other directions wait for onGlobalLayout.
            placeCustomView(0, 0);
        }
        // Called directly so that a target which is already laid out gets its hole without waiting
        // for the next layout pass.
        onGlobalLayout();
    }

    /** Removes the overlay. */
    public void hide() {
        // Removing the listener stops the detached overlay from recomputing on later layouts of
        // the target.
        mTargetView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // Clearing mHole makes the next show treat its first layout as new, so the custom view is
        // placed again.
        mHole = null;
        mBitmap = null;
    }

    /** Computes the hole once the target has a size, and places the custom view when it moves. */
    @Override
    public void onGlobalLayout() {
        ViewGroup parent = (ViewGroup) getParent();
        // A zero-sized target is not laid out yet, so no hole is computed until it has a size.
        if (parent == null || mTargetView.getWidth() == 0 || mTargetView.getHeight() == 0) {
            return;
        }
        int[] target = new int[2];
        int[] self = new int[2];
        mTargetView.getLocationInWindow(target);
        parent.getLocationInWindow(self);
        // Subtracting the parent's window position gives the target's bounds relative to the
        // overlay: a target at (100,300) of size 80x40, with the decor at (0,0), gives
        // Rect(100,300,180,340).
        Rect hole = new Rect(target[0] - self[0], target[1] - self[1],
                target[0] - self[0] + mTargetView.getWidth(), target[1] - self[1] + mTargetView.getHeight());
        // An unchanged hole returns early, so repeated layout passes neither re-place the custom
        // view nor redraw.
        if (hole.equals(mHole)) {
            return;
        }
        mHole = hole;
        placeCustomView(parent.getWidth(), parent.getHeight());
        invalidate();
    }

    /** CENTER needs no hole; the other directions are placed once the hole is known. */
    private void placeCustomView(int width, int height) {
        if (mCustomGuideView == null || (mHole == null && mDirection != Direction.CENTER)) {
            return;
        }
        FrameLayout.LayoutParams lp;
        switch (mDirection) {
            case SELF_BOTTOM:
                lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
                // A top margin equal to the hole's bottom puts the guide's top edge right under
                // the target.
                lp.topMargin = mHole.bottom;
                break;
            case SELF_TOP:
                lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
                // With bottom gravity, a height of 1000 and a hole top of 600 give a margin of
                // 400, so the guide's bottom edge sits on the hole's top.
                lp.bottomMargin = height - mHole.top;
                break;
            case LEFT_BOTTOM:
                lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
                lp.topMargin = mHole.bottom;
                // This aligns the guide's right edge with the hole's right edge: a width of 720
                // and a hole right of 680 give a margin of 40.
                lp.rightMargin = width - mHole.right;
                break;
            default:
                lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                break;
        }
        // The first placement adds the view and later ones only update its params, so it is never
        // added twice.
        if (mCustomGuideView.getParent() == null) {
            addView(mCustomGuideView, lp);
        } else {
            mCustomGuideView.setLayoutParams(lp);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The offscreen bitmap is reused and is reallocated only when the overlay's size changes.
        if (mBitmap == null || mBitmap.getWidth() != getWidth() || mBitmap.getHeight() != getHeight()) {
            mBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas dim = new Canvas(mBitmap);
        // SRC replaces every pixel, which wipes out the previous frame's hole before the new one
        // is cut.
        dim.drawColor(mBgColor, PorterDuff.Mode.SRC);
        if (mHole != null) {
            if (mShape == MyShape.CIRCULAR) {
                // The circle's diameter is the target's longer side, so an 80x40 target gets a
                // radius of 40.
                float radius = Math.max(mHole.width(), mHole.height()) / 2f;
                dim.drawCircle(mHole.exactCenterX(), mHole.exactCenterY(), radius, mClearPaint);
            } else {
                dim.drawRect(mHole, mClearPaint);
            }
        }
        canvas.drawBitmap(mBitmap, 0, 0, null);
    }

    /** Touches not taken by the custom view stop here. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    public static class Builder {
        private GuideView mGuideView;
        private View[] mClickViews = new View[0];

        private Builder(Context context) {
            mGuideView = new GuideView(context);
        }

        public static Builder newInstance(Context context) {
            return new Builder(context);
        }

        public Builder setTargetView(View target) {
            mGuideView.mTargetView = target;
            return this;
        }

        public Builder setCustomGuideView(View view) {
            mGuideView.mCustomGuideView = view;
            return this;
        }

        public Builder setClickView(View... views) {
            mClickViews = views;
            return this;
        }

        public Builder setDirction(Direction direction) {
            mGuideView.mDirection = direction;
            return this;
        }

        public Builder setShape(MyShape shape) {
            mGuideView.mShape = shape;
            return this;
        }

        public Builder setBgColor(int color) {
            mGuideView.mBgColor = color;
            return this;
        }

        /** Gives the listener to every click view and returns the built GuideView. */
        public GuideView setOnClickViewListener(View.OnClickListener listener) {
            for (View v : mClickViews) {
                v.setOnClickListener(listener);
            }
            return mGuideView;
        }
    }
}
