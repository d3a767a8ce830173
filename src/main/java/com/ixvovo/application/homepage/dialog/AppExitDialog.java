/*
 * Shows a confirmation dialog for leaving the app. onCreate sets the layout, then initView looks
 * up the title, message and two buttons and fills them with localized texts, then initListener
 * routes both buttons to onClick. Cancel only closes the dialog. OK closes it and then ends the
 * app's own process, so no further code in the app runs after that tap.
 */
package com.ixvovo.application.homepage.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import com.ixvovo.application.Language.Strings;
import com.ixvovo.ruiaoshixun.R;

/**
 * 程序退出弹窗
 */
public class AppExitDialog extends Dialog implements View.OnClickListener {

    private Context mContext;

    private TextView mAppExitTitle, mAppExitContent;
    private TextView mAppExitCancel, mAppExitOk;

    /**
     * Both constructors store the context that initView passes to Strings.getString for the
     * localized texts.
     */
    public AppExitDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public AppExitDialog(Context mContext, int theme) {
        super(mContext, theme);
        this.mContext = mContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_app_exit_file);

        initView();
        // This must follow initView, since it uses the button fields that initView assigns; in the
        // other order those fields would still be null.
        initListener();
    }

    private void initView() {
        mAppExitTitle = findViewById(R.id.dialog_app_exit_title);
        mAppExitContent = findViewById(R.id.dialog_app_exit_content);
        mAppExitCancel = findViewById(R.id.dialog_bottom_button_cancel);
        mAppExitOk = findViewById(R.id.dialog_bottom_button_ok);

        //文本
        mAppExitTitle.setText(Strings.getString(R.string.App_Exit_Title, mContext));
        mAppExitContent.setText(Strings.getString(R.string.App_Exit_Title_Content, mContext));
        mAppExitCancel.setText(Strings.getString(R.string.App_Button_Cancel, mContext));
        mAppExitOk.setText(Strings.getString(R.string.App_Button_OK, mContext));
    }

    private void initListener() {
        mAppExitCancel.setOnClickListener(this);
        mAppExitOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 取消
            case R.id.dialog_bottom_button_cancel:
                // Cancel leaves the app untouched and only hides the dialog.
                dismiss();
                break;
            // 退出程序
            case R.id.dialog_bottom_button_ok:
                dismiss();
                // Killing the process by its own pid ends the app at once, so dismiss is called
                // first and nothing placed after this line can be relied on to run.
                Process.killProcess(Process.myPid());
                break;
        }
    }

}
