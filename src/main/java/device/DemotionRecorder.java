package device;

import android.content.Context;

public class DemotionRecorder {
    /** Records that the NDK camera failed on this device, so later captures use Camera1. */
    public static void record(Context context) {
        if (context == null) {
            return;
        }
        // apply updates the in-memory value at once and writes it to disk in the background.
        DeviceSettings.prefs(context).edit().putBoolean(DeviceSettings.KEY_DEMOTED, true).apply();
    }
}
