// Stand-in for the USB camera library's video writer (com.serenegiant.usb, not served): it keeps
// the last frame handed to it.
package com.serenegiant.usb;

public class Video {
    private static final Video INSTANCE = new Video();

    private byte[] rawYuv;

    public static Video getInstance() {
        return INSTANCE;
    }

    /** Keeps the frame. */
    public void setRawYuv(byte[] data) {
        rawYuv = data;
    }
}
