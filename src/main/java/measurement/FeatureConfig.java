/*
 * Reads settings from the app's manifest meta-data, one system property and the current process
 * name. Each flag lookup reads the meta-data again through the package manager. A missing key
 * comes back as null, so callers can tell unset from false.
 */
package measurement;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

/** Settings from the manifest meta-data and the system. */
public final class FeatureConfig extends Component {
    public final String debugApp;

    public FeatureConfig(AppMeasurementCore core) {
        super(core);
        String app = null;
        try {
            // SystemProperties is a hidden platform class, reached here by reflection; the value
            // is read once, in the constructor.
            app = (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, "debug.firebase.analytics.app");
        } catch (ReflectiveOperationException e) {
            // no system property reader; no debug app
        }
        debugApp = app;
    }

    public Bundle getMetadata() {
        try {
            // metaData itself is null when the manifest declares no meta-data; the catch handles
            // the case where the app's own package is not found.
            return core.context.getPackageManager().getApplicationInfo(core.context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public Boolean getManifestFlag(String key) {
        Bundle metadata = getMetadata();
        // Returns null when the meta-data or the key is missing; a value that is not a boolean
        // reads as false through getBoolean.
        return metadata != null && metadata.containsKey(key) ? metadata.getBoolean(key) : null;
    }

    public ConsentStatus getConsentDefault(String key, boolean dma) {
        // A missing flag becomes UNINITIALIZED, true becomes GRANTED and false becomes DENIED.
        return ConsentStatus.of(getManifestFlag(key));
    }

    public long getVersion() {
        return 119002L;
    }

    public boolean isServiceProcess() {
        // Application.getProcessName needs API level 28. A process named like com.example:remote
        // differs from the package name and so counts as a service process.
        String process = Application.getProcessName();
        return process != null && !process.equals(core.context.getPackageName());
    }

    public boolean hasCollectionOverride() {
        return getManifestFlag("analytics.collection_enabled") != null;
    }

    public boolean isEnabled(String appId, FeatureFlag flag) {
        // Only Boolean TRUE counts as enabled; null or a value that is not a Boolean reads as
        // disabled.
        return Boolean.TRUE.equals(flag.get(appId));
    }
}
