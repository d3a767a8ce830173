/*
 * Holds one file's name, absolute path and last-modified time, all read once in the constructor,
 * so the getters keep returning those values even if the file changes on disk later.
 */
package com.ixvovo.application.bean;

import java.io.File;

/**
 * One saved file of the camera folder.
 */
public class FileNode {
    private String mFileName;
    private String mFilePath;
    private long mLastModified;

    public FileNode(File file) {
        mFileName = file.getName();
        mFilePath = file.getAbsolutePath();
        mLastModified = file.lastModified();
    }

    public String getmFileName() {
        return mFileName;
    }

    public String getmFilePath() {
        return mFilePath;
    }

    public long getmLastModified() {
        return mLastModified;
    }
}
