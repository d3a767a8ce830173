// Stand-in for the camera device's native SDK (not served): reads frames from the AOA camera.
// The frames are the .jpg files (sorted by name) in the folder named by the system property
// "aoa.frames", served in turn, one per frame interval, re-encoded at the configured size (a
// file that is no image is sent as it is, as a damaged frame). The device's keys come from the
// system properties aoa.take, aoa.mode, aoa.electricity, aoa.charging.
package com.filemanagersdk;

import com.jni.AOADeviceHandle;
import com.jni.AOADeviceHandle.AOADeviceCameraConfig;
import com.jni.AOADeviceHandle.AOADeviceCameraData;
import com.jni.UStorageDeviceModule;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import javax.imageio.ImageIO;

/**
 * The camera's frame source. The images are made with java.awt and javax.imageio, so they hold
 * real pixels on the JVM too.
 */
public class UStorageDeviceCommandAPI {
    static {
        System.setProperty("java.awt.headless", "true");
    }

    private static final UStorageDeviceCommandAPI INSTANCE = new UStorageDeviceCommandAPI();

    private final long startNanos = System.nanoTime();
    /** The index of the frame each data object last got. */
    private final Map<AOADeviceCameraData, Long> lastFrames = new WeakHashMap<AOADeviceCameraData, Long>();
    /** Encoded JPEG bytes per file and size. */
    private final Map<String, byte[]> encoded = new HashMap<String, byte[]>();

    public static UStorageDeviceCommandAPI getInstance() {
        return INSTANCE;
    }

    /**
     * Reads the device's state into d, and the frame when one has come since d last got one.
     *
     * @return the frame's byte count, 0 when no new frame has come (d.data is left as it was),
     * -1 when the device is offline
     */
    public synchronized int cameraGet(AOADeviceCameraData d) {
        AOADeviceCameraConfig config = new AOADeviceCameraConfig();
        File[] files = AOADeviceHandle.frameFiles();
        if (files.length == 0 || UStorageDeviceModule.getInstance().gStorageCommandHandle.cameraConfigGet(config, 0) != 0) {
            return -1;
        }
        d.type = 0;
        d.angle = 0;
        d.take = Integer.getInteger("aoa.take", 0);
        d.mode = Integer.getInteger("aoa.mode", 0);
        d.electricity = Integer.getInteger("aoa.electricity", -1);
        d.charging = Integer.getInteger("aoa.charging", 0);

        long frame = (System.nanoTime() - startNanos) / (config.dwFrameInterval * 100L);
        Long last = lastFrames.put(d, frame);
        if (last != null && last == frame) {
            return 0;
        }
        try {
            d.data = encode(files[(int) (frame % files.length)], config.wWidth, config.wHeight);
        } catch (IOException e) {
            return -1;
        }
        return d.data.length;
    }

    /** The Wi-Fi camera's read: the same source as cameraGet. */
    public int cameraWifiGet(AOADeviceCameraData d) {
        return cameraGet(d);
    }

    /** The file scaled to width x height as JPEG bytes, encoded once per file and size. */
    private byte[] encode(File file, int width, int height) throws IOException {
        String key = file.getPath() + "@" + file.lastModified() + "@" + width + "x" + height;
        byte[] bytes = encoded.get(key);
        if (bytes == null) {
            BufferedImage frame = ImageIO.read(file);
            if (frame == null) {
                return Files.readAllBytes(file.toPath());
            }
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(frame, 0, 0, width, height, null);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "jpg", out);
            bytes = out.toByteArray();
            encoded.put(key, bytes);
        }
        return bytes;
    }
}
