/*
 * Wraps a Context so that callers can ask the package manager whether the app runs as an instant
 * app; of builds a new wrapper on each call.
 */
package device;

import android.content.Context;

public final class PackageWrapper {
    private final Context context;

    private PackageWrapper(Context context) {
        this.context = context;
    }

    public static PackageWrapper of(Context context) {
        return new PackageWrapper(context);
    }

    /** An instant app runs restricted. */
    public boolean isRestrictedApp() {
        // PackageManager.isInstantApp needs API level 26 or higher.
        return context.getPackageManager().isInstantApp();
    }
}
