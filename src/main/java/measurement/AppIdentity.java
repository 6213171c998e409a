/*
 * Holds the app's identity fields, which start unset and are filled in after construction; only
 * the SDK version is seeded here, from the feature config. Because initializedByStartup returns
 * true, Component.initialize leaves this object uninitialized. AppMeasurementCore.getAppIdentity
 * therefore throws until other code marks it initialized.
 */
package measurement;

import java.util.List;

/** The app's identity, filled by the startup task. */
public final class AppIdentity extends Component {
    public final Object settings;
    public final long initTime;
    public long bundledSdkVersion;
    public long dynamiteVersion;
    public String packageName;
    public String installerPackage;
    public String versionName;
    public int versionCode;
    public String appName;
    public long installTime;
    public String googleAppId;
    public String adMobAppId;
    public List safelistedEvents;
    public int deviceFeature;
    public String externalId;

    public AppIdentity(AppMeasurementCore core, Object settings, long initTime) {
        super(core);
        this.settings = settings;
        this.initTime = initTime;
        // Reads FeatureConfig's fixed version number, which is built in the core's constructor.
        bundledSdkVersion = core.config.getVersion();
    }

    @Override
    boolean initializedByStartup() {
        return true;
    }

    public String getPackageForDebug() {
        return packageName;
    }

    public String getGoogleAppId() {
        return googleAppId;
    }

    public String getAdMobAppId() {
        return adMobAppId;
    }

    /** Reads the app instance id again, as it depends on the external id. */
    public void refresh() {
        // getRemoteService throws IllegalStateException unless the service delegate exists and is
        // initialized. What it passes is the consent manager's shared AtomicReference, not that
        // reference's current value.
        core.getRemoteService().requestAppInstanceId(core.consentManager.appInstanceId);
    }
}
