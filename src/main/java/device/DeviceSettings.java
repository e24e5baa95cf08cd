package device;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Camera settings of this device. The NDK camera is used until a demotion has been recorded.
 */
public class DeviceSettings {
    static final String PREFS = "zface_device_settings";
    static final String KEY_DEMOTED = "ndk_camera_demoted";

    public boolean useNdkCamera;

    /**
     * Builds a new instance, read fresh, on each call. With no demotion recorded, the default
     * false keeps the NDK camera on.
     */
    public static DeviceSettings getInstance(Context context) {
        DeviceSettings settings = new DeviceSettings();
        settings.useNdkCamera = !prefs(context).getBoolean(KEY_DEMOTED, false);
        return settings;
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
