package com.ixvovo.application.setting.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

/**
 * Base of the content views hosted by the settings page. The host activity forwards its
 * onActivityResult and onDestroy to the view through the two empty hooks below.
 */
public class CenterView extends LinearLayout {

    public CenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public LayoutInflater getInflater() {
        return LayoutInflater.from(getContext());
    }

    /**
     * Called by the host activity's onDestroy.
     */
    public void onDestory() {
    }

    /**
     * Called by the host activity's onActivityResult.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
