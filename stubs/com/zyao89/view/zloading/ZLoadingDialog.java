// Stand-in for the zloading library's loading dialog (com.zyao89:zloading, not served): a dialog
// holding a spinning ProgressBar.
package com.zyao89.view.zloading;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

public class ZLoadingDialog extends Dialog {
    public ZLoadingDialog(Context context) {
        super(context);
    }

    /** Shows an indeterminate spinner (every type looks the same here) on a clear background. */
    public ZLoadingDialog setLoadingBuilder(Z_TYPE type) {
        ProgressBar progressBar = new ProgressBar(getContext());
        progressBar.setIndeterminate(true);
        setContentView(progressBar);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return this;
    }
}
