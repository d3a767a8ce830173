/*
 * A ViewPager subclass that adds no behaviour; its two constructors let it be created in code or
 * inflated from a layout with attributes.
 */
package com.ixvovo.application.photopreview.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 照片浏览的 ViewPager
 */
public class I4seasonViewPager extends ViewPager {

    public I4seasonViewPager(Context context) {
        super(context);
    }

    public I4seasonViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
