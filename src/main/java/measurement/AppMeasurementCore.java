/*
 * Builds and holds the measurement components, and decides whether measurement may run and whether
 * uploads are possible. The constructor creates and initializes the core components. The watchdog,
 * app identity, receiver registry, service delegate and job scheduler are not set here and must be
 * assigned by other code, so their getters check readiness first. Each Component adds to
 * componentCount when it is created and to initializedComponents when it is initialized, so the
 * two counts can be compared.
 */
package measurement;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.concurrent.atomic.AtomicInteger;

/** The hub that holds the measurement components. */
public final class AppMeasurementCore {
    public final Context context;
    public String customAppId;
    public String origin = "app";
    public String resourcePackage;
    /**
     * Wall-clock time, in milliseconds, taken when the core object is created.
     */
    public final long startTime = System.currentTimeMillis();
    public int componentCount;
    public final AtomicInteger initializedComponents = new AtomicInteger();
    public boolean initialized;
    public final LifecycleHelper lifecycle;
    public final ScionLogger logger;
    public final FeatureConfig config;
    public final ServiceUtils utils;
    public final PreferenceStore preferenceStore;
    public final ConsentManager consentManager;
    public final UserDataTracker userDataTracker;
    final DatabaseHelper database;
    public WatchdogTask watchdog;
    public AppIdentity appIdentity;
    public ReceiverRegistry receiverRegistry;
    public ServiceDelegate serviceDelegate;
    public JobSchedulerManager jobSchedulerManager;

    /** Builds the components that the startup task (AnalyticsTask type 2) does not build itself. */
    public AppMeasurementCore(Context context) {
        // Keeps the application context rather than the one passed in, so that the core never
        // holds an activity that may be destroyed.
        this.context = context.getApplicationContext();
        lifecycle = new LifecycleHelper(this);
        logger = new ScionLogger(this);
        config = new FeatureConfig(this);
        utils = new ServiceUtils(this);
        preferenceStore = new PreferenceStore(this);
        consentManager = new ConsentManager(this);
        userDataTracker = new UserDataTracker(this);
        database = new DatabaseHelper(this);
        // PreferenceStore is built above but is not in this list, so it stays uninitialized here.
        // Each initialize call throws if its component is already initialized.
        for (Component component : new Component[] {lifecycle, logger, config, consentManager, userDataTracker, database}) {
            component.initialize();
        }
    }

    /**
     * Throws IllegalStateException for a null component, which was never created, and for one
     * whose initialized flag is false; in the second case the message names the component's class.
     */
    public static void ensureReady(Component component) {
        if (component == null) {
            throw new IllegalStateException("Component not created");
        }
        if (!component.initialized) {
            throw new IllegalStateException("Component not initialized: " + component.getClass().getSimpleName());
        }
    }

    /**
     * ensureInitialized, ensureActive and ensureCreated each delegate to ensureReady and apply the
     * same check.
     */
    public static void ensureInitialized(Component component) {
        ensureReady(component);
    }

    public static void ensureActive(Component component) {
        ensureReady(component);
    }

    public static void ensureCreated(Component component) {
        ensureReady(component);
    }

    public AppIdentity getAppIdentity() {
        ensureReady(appIdentity);
        return appIdentity;
    }

    public ServiceDelegate getRemoteService() {
        ensureReady(serviceDelegate);
        return serviceDelegate;
    }

    public DatabaseHelper getLocalStore() {
        ensureReady(database);
        return database;
    }

    public String getAdMobAppId() {
        // Returns null when the meta-data cannot be read or the manifest declares none; getString
        // also returns null when the key is absent.
        Bundle metadata = config.getMetadata();
        return metadata == null ? null : metadata.getString("admob_app_id");
    }

    /** 0 when measurement is enabled, else the code of the setting that disables it. */
    public int getMeasurementState() {
        // The checks run in a fixed order and the first match decides the code. An app that is
        // deactivated in the manifest and also denied storage consent therefore reports 1, not 8.
        if (Boolean.TRUE.equals(config.getManifestFlag("analytics.deactivated"))) {
            return 1;
        }
        SharedPreferences preferences = preferenceStore.getPreferences();
        // A missing preference counts as enabled.
        if (!preferences.getBoolean("measurement_enabled", true)) {
            return 3;
        }
        // Only an explicit false disables measurement here; a missing flag reads as null and
        // passes.
        if (Boolean.FALSE.equals(config.getManifestFlag("analytics.collection_enabled"))) {
            return 4;
        }
        // getIdentifier returns 0 when the bool resource does not exist, and the check is then
        // skipped.
        int resourceId = context.getResources().getIdentifier("analytics_deactivated", "bool", context.getPackageName());
        if (resourceId != 0 && context.getResources().getBoolean(resourceId)) {
            return 6;
        }
        if (Boolean.FALSE.equals(config.getManifestFlag("data_collection_default_enabled"))) {
            return 7;
        }
        // When nothing is stored, the statuses decode to an empty map. isGranted treats an unset
        // status as granted, so the default result is 0.
        return preferenceStore.getConsentSettings().isGranted(ConsentType.ANALYTICS_STORAGE) ? 0 : 8;
    }

    public boolean isMeasurementEnabled() {
        return getMeasurementState() == 0;
    }

    public boolean isUploadPossible() {
        // Both permissions are required, and then any one of three conditions: the app runs as an
        // instant app, the process name differs from the package name, or both the receiver and
        // the service are enabled. && binds tighter than ||, so the last two checks form a single
        // alternative.
        return utils.hasPermission("android.permission.INTERNET") && utils.hasPermission("android.permission.ACCESS_NETWORK_STATE")
                && (device.PackageWrapper.of(context).isRestrictedApp() || config.isServiceProcess()
                        || ServiceUtils.isReceiverEnabled(context) && ServiceUtils.isServiceEnabled(context));
    }
}
