package device;

import android.content.Context;
import android.content.pm.PackageManager;

public final class DeviceFeatures {
    /** Whether the device is a watch. */
    public static boolean hasFeature(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WATCH);
    }
}
