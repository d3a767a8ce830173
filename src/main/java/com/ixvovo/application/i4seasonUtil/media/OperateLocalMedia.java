/*
 * One shared instance hands one path at a time to the media scanner; the null MIME type lets the
 * scanner go by the file extension, and the scan runs asynchronously with no callback.
 */
package com.ixvovo.application.i4seasonUtil.media;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Tells the system's media store about saved files.
 */
public class OperateLocalMedia {
    private static OperateLocalMedia instance = new OperateLocalMedia();

    public static OperateLocalMedia getInstance() {
        return instance;
    }

    public void updateMediaSqlite(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
