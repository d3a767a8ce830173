/*
 * Keeps one process-wide list of the .jpg photos in the camera folder: initCamerData rebuilds it
 * and getFilePhototArray hands out the latest one. Each scan fills a new list and then swaps it
 * into the volatile field with a single assignment, so a reader on another thread gets either the
 * old list or the complete new one, never a half-filled one.
 */
package com.ixvovo.application.filemanager.handler;

import android.os.Handler;

import com.ixvovo.application.bean.FileNode;
import com.ixvovo.application.i4seasonUtil.AppPathInfo;
import com.ixvovo.application.i4seasonUtil.Constant;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 相机保存目录的照片列表
 */
public class InitCameraDataInstance {

    private static final InitCameraDataInstance instance = new InitCameraDataInstance();

    private volatile ArrayList<FileNode> mFilePhotoArray = new ArrayList<>();

    private InitCameraDataInstance() {
    }

    public static InitCameraDataInstance getInstance() {
        return instance;
    }

    /**
     * Scans the camera folder for .jpg photos, newest first (last-modified, then name). Runs on the
     * calling thread; the handler is not used.
     */
    public void initCamerData(Handler handler) {
        ArrayList<FileNode> photos = new ArrayList<>();
        File[] files = new File(AppPathInfo.getSaveCameraDataPath2AndroidO()).listFiles();
        if (files != null) {
            for (File file : files) {
                // The name is lower-cased before the suffix test, and directories are skipped.
                if (file.isFile() && file.getName().toLowerCase().endsWith(Constant.SAVE_PHOTO_SUFFIX)) {
                    photos.add(new FileNode(file));
                }
            }
        }
        Collections.sort(photos, new Comparator<FileNode>() {
            @Override
            public int compare(FileNode a, FileNode b) {
                // Newer times sort first, so 200 comes before 100; when the times are equal, names
                // compare in reverse, so b.jpg comes before a.jpg.
                if (a.getmLastModified() != b.getmLastModified()) {
                    return a.getmLastModified() > b.getmLastModified() ? -1 : 1;
                }
                return b.getmFileName().compareTo(a.getmFileName());
            }
        });
        mFilePhotoArray = photos;
    }

    /**
     * The list of the last scan (empty before the first one).
     */
    public ArrayList<FileNode> getFilePhototArray() {
        return mFilePhotoArray;
    }
}
