/*
 * Confirmation dialog for deleting a list of FileNodes. onCreate fills its four texts in the app's
 * current language through Strings.getString. onClick either just dismisses the dialog or deletes
 * each node's file. After deleting, it rescans the camera folder through InitCameraDataInstance
 * and only then posts what=3 to the caller's handler, so the photo list is already up to date when
 * the message arrives.
 */
package com.ixvovo.application.filemanager.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.ixvovo.application.Language.Strings;
import com.ixvovo.application.bean.FileNode;
import com.ixvovo.application.filemanager.handler.InitCameraDataInstance;
import com.ixvovo.ruiaoshixun.R;

import java.io.File;
import java.util.List;

/**
 * 删除文件确认弹窗：确定后删除文件、重新扫描，并向 handler 发送 what=3（obj 为是否全部删除成功）
 */
public class DeleteFiledialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private Handler mHandler;
    private List<FileNode> mNodes;

    public DeleteFiledialog(Context context, Handler handler, List<FileNode> nodes, int theme) {
        super(context, theme);
        mContext = context;
        mHandler = handler;
        mNodes = nodes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delete_file);

        TextView title = findViewById(R.id.dialog_delete_title);
        TextView content = findViewById(R.id.dialog_delete_content);
        TextView cancel = findViewById(R.id.dialog_delete_cancel);
        TextView ok = findViewById(R.id.dialog_delete_ok);

        title.setText(Strings.getString(R.string.File_Manager_Delete_Dialog_Title, mContext));
        content.setText(Strings.getString(R.string.File_Manager_Delete_Dialog_Content, mContext));
        cancel.setText(Strings.getString(R.string.App_Button_Cancel, mContext));
        ok.setText(Strings.getString(R.string.App_Button_OK, mContext));

        cancel.setOnClickListener(this);
        ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_delete_cancel:
                dismiss();
                break;
            case R.id.dialog_delete_ok:
                // Starts true and turns false only when a file still exists and delete() fails; a
                // file that is already gone counts as deleted, so an empty node list also reports
                // true.
                boolean allDeleted = true;
                for (FileNode node : mNodes) {
                    File file = new File(node.getmFilePath());
                    if (file.exists() && !file.delete()) {
                        allDeleted = false;
                    }
                }
                // The caller reads the list without rescanning, so rescan before telling it.
                InitCameraDataInstance.getInstance().initCamerData(mHandler);
                dismiss();
                // Message.obtain takes a message from the shared pool, and obj carries allDeleted
                // boxed as a Boolean.
                Message message = Message.obtain();
                message.what = 3;
                message.obj = allDeleted;
                mHandler.sendMessage(message);
                break;
        }
    }
}
