// Stand-in for the camera device's native SDK (not served): the module that holds the device's
// command handle. The stand-in device is described in AOADeviceHandle.
package com.jni;

/**
 * The device module: one per process, holding the command handle of the connected camera.
 */
public class UStorageDeviceModule {
    /** The app's storage folder; AppPathInfo sets it. */
    public static String APP_SDCARD;

    private static final UStorageDeviceModule INSTANCE = new UStorageDeviceModule();

    /** The camera's command handle (configuration and resolutions). */
    public AOADeviceHandle gStorageCommandHandle = new AOADeviceHandle();

    public static UStorageDeviceModule getInstance() {
        return INSTANCE;
    }
}
