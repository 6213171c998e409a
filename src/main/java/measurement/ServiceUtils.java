/*
 * Checks used by the measurement components: name validation with an error log, app-id
 * comparisons, a permission query and an SDK-level query. It also looks up whether the trigger
 * receiver and the measurement service are declared enabled. isEnabled backs both of those
 * lookups, choosing between service info and receiver info.
 */
package measurement;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.util.concurrent.atomic.AtomicLong;

public final class ServiceUtils extends Component {
    public final AtomicLong randomIdSeed = new AtomicLong();

    public ServiceUtils(AppMeasurementCore core) {
        super(core);
    }

    public boolean isValidName(String kind, String name) {
        // The pattern allows names of 1 to 40 characters. "level_2" passes; "2level", a
        // 41-character name and null all fail.
        if (name != null && name.matches("[a-zA-Z][a-zA-Z0-9_]{0,39}")) {
            return true;
        }
        core.logger.error.logWithArgs(kind, name, "Invalid name, expected a letter then up to 39 letters, digits or _. kind, name");
        return false;
    }

    public boolean isDebugApp(String appId, String debugApp) {
        // Returns false for a null or empty appId, even when debugApp is empty too. Otherwise it
        // is an exact, case-sensitive match.
        return !TextUtils.isEmpty(appId) && appId.equals(debugApp);
    }

    /** 1 where the system offers trigger URIs (its attribution API, from Android 13), else 0. */
    public int getTriggerStatus() {
        return Build.VERSION.SDK_INT >= 33 ? 1 : 0;
    }

    public boolean hasPermission(String permission) {
        // The permission is checked for this app's own package name.
        return core.context.getPackageManager().checkPermission(permission, core.context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isReceiverEnabled(Context context) {
        return isEnabled(context, "measurement.TriggerReceiver", false);
    }

    public static boolean isServiceEnabled(Context context) {
        return isEnabled(context, "measurement.MeasurementService", true);
    }

    /** Whether the manifest declares the component, enabled. */
    private static boolean isEnabled(Context context, String className, boolean service) {
        ComponentName component = new ComponentName(context, className);
        PackageManager packageManager = context.getPackageManager();
        try {
            // Flag 0 asks for no extra metadata. A class that is not declared raises
            // NameNotFoundException, which maps to false.
            ComponentInfo info = service ? packageManager.getServiceInfo(component, 0) : packageManager.getReceiverInfo(component, 0);
            return info.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Compares the current id (the app id, else the AdMob id) with the stored one, when both exist. */
    public boolean hasAppIdChanged(String appId, String storedAppId, String adMobAppId, String storedAdMobAppId) {
        // Example: with appId empty, adMobAppId "x" and storedAppId "y", current is x and stored
        // is y, so the result is true. If either side ends up empty the result is false, so
        // nothing counts as changed when there is no stored id yet.
        String current = TextUtils.isEmpty(appId) ? adMobAppId : appId;
        String stored = TextUtils.isEmpty(storedAppId) ? storedAdMobAppId : storedAppId;
        return !TextUtils.isEmpty(current) && !TextUtils.isEmpty(stored) && !current.equals(stored);
    }
}
