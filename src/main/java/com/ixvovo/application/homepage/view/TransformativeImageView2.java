package com.ixvovo.application.homepage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView of the photo preview page; it only keeps whether the picture may be rotated.
 */
public class TransformativeImageView2 extends ImageView {

    private boolean mCanRotate;

    public TransformativeImageView2(Context context) {
        super(context);
    }

    public TransformativeImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRoate(boolean canRotate) {
        this.mCanRotate = canRotate;
    }
}
