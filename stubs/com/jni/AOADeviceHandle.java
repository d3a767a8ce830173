// Stand-in for the camera device's native SDK (not served): the AOA camera's command handle.
// The stand-in device is online while the folder named by the system property "aoa.frames"
// (default "stubs/frames") holds a .jpg; its sizes come from the system property
// "aoa.resolutions" (default "1280x720,640x480,320x240"), the first being the starting config.
package com.jni;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Reads and sets the camera's configuration and lists its resolutions. Every call returns 0 on
 * success and -1 when the device is offline (or, for cameraConfigSet, the size is not listed).
 */
public class AOADeviceHandle {
    private static final String DEFAULT_RESOLUTIONS = "1280x720,640x480,320x240";
    /** Every listed size's default frame interval, in 100 ns units (30 fps). */
    private static final int DEFAULT_FRAME_INTERVAL = 333333;
    /** The one format the stand-in device sends: MJPEG. */
    private static final int FORMAT_MJPEG = 2;

    private String resolutionSpec;
    private final ArrayList<int[]> sizes = new ArrayList<int[]>();
    private final AOADeviceCameraConfig current = new AOADeviceCameraConfig();

    /** Copies the current configuration into config. */
    public synchronized int cameraConfigGet(AOADeviceCameraConfig config, int mark) {
        if (!refresh()) {
            return -1;
        }
        config.wWidth = current.wWidth;
        config.wHeight = current.wHeight;
        config.bFormatType = current.bFormatType;
        config.dwFrameInterval = current.dwFrameInterval;
        return 0;
    }

    /** Takes config's size, when listed, and its frame interval (the size's default when 0). */
    public synchronized int cameraConfigSet(AOADeviceCameraConfig config, int mark) {
        if (!refresh()) {
            return -1;
        }
        for (int[] size : sizes) {
            if (size[0] == config.wWidth && size[1] == config.wHeight) {
                current.wWidth = config.wWidth;
                current.wHeight = config.wHeight;
                current.dwFrameInterval = config.dwFrameInterval > 0 ? config.dwFrameInterval : DEFAULT_FRAME_INTERVAL;
                return 0;
            }
        }
        return -1;
    }

    /** Adds the device's resolutions to list; res is the SDK's scratch entry and is left as it is. */
    public synchronized int cameraResolutionGet(AOADeviceCameraResolution res, ArrayList<AOADeviceCameraResolution> list, int formatType, int mark) {
        if (!refresh()) {
            return -1;
        }
        for (int[] size : sizes) {
            AOADeviceCameraResolution resolution = new AOADeviceCameraResolution();
            resolution.wWidth = size[0];
            resolution.wHeight = size[1];
            resolution.dwDefaultFrameInterval = DEFAULT_FRAME_INTERVAL;
            list.add(resolution);
        }
        return 0;
    }

    /** The .jpg files in the frame folder (system property aoa.frames), sorted by name. */
    public static File[] frameFiles() {
        File[] files = new File(System.getProperty("aoa.frames", "stubs/frames")).listFiles((dir, name) -> name.toLowerCase().endsWith(".jpg"));
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files);
        return files;
    }

    /**
     * Returns whether the device is online. Re-reads aoa.resolutions; when it has changed the
     * list is rebuilt and the config goes back to its first entry.
     */
    private boolean refresh() {
        if (frameFiles().length == 0) {
            return false;
        }
        String spec = System.getProperty("aoa.resolutions", DEFAULT_RESOLUTIONS);
        if (!spec.equals(resolutionSpec)) {
            resolutionSpec = spec;
            sizes.clear();
            for (String size : spec.split(",")) {
                String[] wh = size.trim().split("x");
                sizes.add(new int[]{Integer.parseInt(wh[0]), Integer.parseInt(wh[1])});
            }
            current.wWidth = sizes.get(0)[0];
            current.wHeight = sizes.get(0)[1];
            current.bFormatType = FORMAT_MJPEG;
            current.dwFrameInterval = DEFAULT_FRAME_INTERVAL;
        }
        return true;
    }

    /** The camera's configuration: size, format and frame interval (100 ns units). */
    public static class AOADeviceCameraConfig {
        public int wWidth;
        public int wHeight;
        public int bFormatType;
        public int dwFrameInterval;

        public int GetwWidth() {
            return wWidth;
        }

        public int GetwHeight() {
            return wHeight;
        }

        public void SetWidth(int width) {
            wWidth = width;
        }

        public void SetHeight(int height) {
            wHeight = height;
        }

        public void SetFrameInterval(int frameInterval) {
            dwFrameInterval = frameInterval;
        }

        @Override
        public String toString() {
            return "AOADeviceCameraConfig{wWidth=" + wWidth + ", wHeight=" + wHeight + ", bFormatType=" + bFormatType
                    + ", dwFrameInterval=" + dwFrameInterval + "}";
        }
    }

    /** One resolution the camera offers, with its default frame interval (100 ns units). */
    public static class AOADeviceCameraResolution {
        public int wWidth;
        public int wHeight;
        public int dwDefaultFrameInterval;

        @Override
        public String toString() {
            return "AOADeviceCameraResolution{wWidth=" + wWidth + ", wHeight=" + wHeight
                    + ", dwDefaultFrameInterval=" + dwDefaultFrameInterval + "}";
        }
    }

    /**
     * One read from the camera: the JPEG frame and the device's state (take: shutter/record key,
     * mode: device model, electricity: battery level or -1, charging, angle: gyroscope).
     */
    public static class AOADeviceCameraData {
        public byte[] data;
        public int type;
        public int take;
        public int mode;
        public int electricity;
        public int charging;
        public float angle;
    }
}
