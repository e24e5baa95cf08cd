/*
 * Reads the OS release string and the device's camera2 camera ids.
 */
package device;

import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;

public class DeviceUtil {
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /** The camera2 ids of this device; empty when they cannot be read. */
    public static ArrayList<String> getCameraIds(Context context) {
        // Any failure, such as a missing camera service or an access error, yields an empty list,
        // never null.
        try {
            CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            return new ArrayList<String>(Arrays.asList(manager.getCameraIdList()));
        } catch (Exception e) {
            return new ArrayList<String>();
        }
    }
}
