/*
 * Runs one of several kinds of deferred work as a Runnable, chosen by an integer code, with two
 * untyped argument slots that each branch casts to the types it needs. The largest branch, code 2,
 * is the one-time startup sequence of a measurement core. It sets up the core's components, reads
 * package identity and manifest metadata, and settles stored consent. It then reconciles stored
 * app ids and schedules trigger and upload work. Other branches complete a task from a Callable
 * and forward a stream message. Others update or reset per-app data through an event batcher,
 * change an external id, push DMA consent or a config fetch to the remote service, or finish a
 * service binding. The last two report a billing failure or cancel a Future that has run too long.
 * The caller must pair each code with arguments of the matching types, because a mismatch only
 * shows up as a ClassCastException when run() executes.
 */
package app.analytics.service;

import android.app.job.JobScheduler;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.android.gms.internal.measurement.D5;
import com.google.android.gms.internal.measurement.j0_2;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import measurement.AppIdResolver;
import measurement.ConsentManager;
import measurement.LifecycleHelper;
import measurement.FilterList;
import measurement.AppMeasurementCore;
import measurement.FeatureFlag;
import measurement.FeatureFlags;
import measurement.ConfigFetchTask;
import measurement.JobSchedulerManager;
import measurement.ServiceType;
import measurement.ServiceBinder;
import measurement.EventBatcher;
import measurement.ResetTask;
import measurement.ConsentBase;
import measurement.AppRecordTask;
import measurement.TriggerReceiver;
import measurement.ConsentStatus;
import measurement.ConsentChangeReader;
import measurement.ConsentType;
import measurement.AppIdentity;
import measurement.ReceiverRegistry;
import measurement.UploadTaskHolder;
import measurement.ServiceUtils;
import measurement.AppRecord;
import measurement.EventRecord;
import measurement.GoogleAppIdReader;
import measurement.ConsentSettings;
import measurement.ScionLogger;
import measurement.ServiceConnectionHolder;
import measurement.ServiceDelegate;
import measurement.JobScheduling;
import measurement.DatabaseHelper;
import measurement.TcfPrefListener;
import measurement.SessionTimer;
import measurement.FirstOpenStore;
import measurement.TriggerUriFetcher;
import measurement.TcfPrefChangeHandler;
import measurement.ConsentPolicy;
import measurement.FeatureConfig;
import measurement.RemoteConfigState;
import measurement.PreferenceStore;
import measurement.WatchdogTask;
import measurement.UserDataTracker;

/**
 * Runnable that performs one of several deferred tasks, selected by {@link #taskType}.
 */
public final class AnalyticsTask implements Runnable {
    /**
     * Selects the branch in run(). Values 0 through 9 each have their own case, and any other
     * value, including a negative one, falls into the default Future-timeout branch.
     */
    public final int taskType;
    /**
     * First argument slot, typed per branch: a TaskCompleter for 0, a JobScheduling for 2, an
     * EventRecord for 3, an AppRecord for 4, a ConsentManager for 5 and 6, a ConsentPolicy for 7,
     * a ServiceBinder for 8, a BillingClientCore for 9 and a Future for the default.
     */
    public final Object primaryArg;
    /**
     * Second argument slot: the Callable for 0, the StreamClient for 1, the core for 2, the
     * UploadTaskHolder for 3 and 4, the new id string for 5, the result AtomicReference for 6, the
     * ConsentManager for 7, the ServiceConnectionHolder for 8, the PurchaseCallback for 9, and an
     * optional fallback Runnable for the default, which may be null.
     */
    public final Object secondaryArg;

    /**
     * Takes the first argument slot before the type code and the second slot after it. All three
     * fields are final, so the pairing cannot change once the object is built.
     */
    public AnalyticsTask(Object primaryArg, int taskType, Object secondaryArg) {
        this.taskType = taskType;
        this.primaryArg = primaryArg;
        this.secondaryArg = secondaryArg;
    }

    /**
     * Here the argument order differs from the other constructor: secondaryArg comes first, then
     * primaryArg, then the code. If the two objects are swapped by mistake, nothing fails until
     * run() casts them.
     */
    public AnalyticsTask(Object secondaryArg, Object primaryArg, int taskType, boolean flag) {
        this.taskType = taskType;
        this.secondaryArg = secondaryArg;
        this.primaryArg = primaryArg;
    }

    /**
     * Handles case 8, a finished binding. The connecting flag is cleared and the binder is
     * installed while holding the holder's monitor, so code that synchronizes on the same holder
     * sees both changes together. If the delegate already reports a connection, the new binder is
     * not stored and pending tasks are not run again.
     */
    private void onServiceConnected() {
        ServiceConnectionHolder connectionHolder = (ServiceConnectionHolder) secondaryArg;
        synchronized (connectionHolder) {
            // Cleared on both paths, including when the delegate is already connected.
            connectionHolder.connecting = false;
            ServiceDelegate delegate = connectionHolder.service;
            if (!delegate.isConnected()) {
                ScionLogger logger = delegate.core.logger;
                // The logger is made ready before each log call; the same ensureReady-then-log
                // pairing recurs before every log call in this class.
                AppMeasurementCore.ensureReady(logger);
                logger.debug.log("Connected to remote service");
                ServiceBinder binder = (ServiceBinder) primaryArg;
                // The thread check runs before the binder field is written, so the delegate's
                // threading rule is enforced before its state changes.
                delegate.checkThread();
                delegate.binder = binder;
                // Order matters: the binder is stored before the idle timer restarts and before
                // queued work runs, so runPendingTasks sees the new connection.
                delegate.resetIdleTimer();
                delegate.runPendingTasks();
            }
        }
        // Executor shutdown happens outside the synchronized block. It runs only when the
        // shutdownExecutorOnConnect flag is on and an executor exists, and nulling the field makes
        // a later connection event skip it.
        ServiceDelegate delegate = ((ServiceConnectionHolder) secondaryArg).service;
        if (delegate.core.config.isEnabled(null, FeatureFlags.shutdownExecutorOnConnect) && delegate.executor != null) {
            delegate.executor.shutdownNow();
            delegate.executor = null;
        }
    }

    /**
     * Case 9: logs an event built from the codes 24 and 9 with the result d_2.k. It then hands
     * that same result object, together with n_2.o, to the PurchaseCallback, so the callback and
     * the log carry the same result.
     */
    private void notifyBillingUnavailable() {
        billing.BillingLogger listener = ((billing.BillingClientCore) primaryArg).logger;
        com.android.billingclient.api.a_2 result = com.android.billingclient.api.d_2.k;
        listener.log(billing.BillingEvents.create(24, 9, result));
        com.google.android.gms.internal.play_billing.f_2 emptyList = com.google.android.gms.internal.play_billing.h_2.l;
        com.google.android.gms.internal.play_billing.n_2 emptyPurchases = com.google.android.gms.internal.play_billing.n_2.o;
        purchases.PurchaseCallback callback = (purchases.PurchaseCallback) secondaryArg;
        // The callback is invoked once per run of this branch, on the thread that runs the task.
        callback.onResult(result, emptyPurchases);
    }

    /**
     * Dispatches on taskType. Every case ends in break or throws, so no branch falls through into
     * the next one.
     */
    @Override
    public final void run() {
        switch (taskType) {
            case 0: {
                // Case 0 runs the Callable on the current thread and passes its return value to
                // setResult.
                TaskCompleter completer = (TaskCompleter) primaryArg;
                try {
                    // If call() throws, setResult is never reached and the failure goes to one of
                    // the catches below.
                    completer.setResult(((Callable) secondaryArg).call());
                } catch (Exception e) {
                    // Exceptions, checked or unchecked, are passed unchanged. This catch comes
                    // before the Throwable one, so only non-Exception throwables such as Errors
                    // reach the wrapping below.
                    completer.setException(e);
                } catch (Throwable throwable) {
                    // Errors and other non-Exception throwables are wrapped in a RuntimeException,
                    // with the original as its cause, before reaching the completer.
                    completer.setException(new RuntimeException(throwable));
                }
                break;
            }
            case 1:
                // Case 1 forwards the message in primaryArg to the listener held by the
                // StreamClient in secondaryArg, on whatever thread runs this task.
                stream.StreamClient client = (stream.StreamClient) secondaryArg;
                client.listener.onMessage((com.google.protobuf.w_2) primaryArg);
                break;
            case 2: {
                // Creates and initializes the measurement components in order.
                AppMeasurementCore app = (AppMeasurementCore) secondaryArg;
                // Case 2 runs once per core. Each later component checks its own initialized flag
                // first, so a second run against the same core throws IllegalStateException with
                // "Can't initialize twice" at the utils guard.
                JobScheduling jobScheduling = (JobScheduling) primaryArg;
                LifecycleHelper lifecycle = app.lifecycle;
                // The lifecycle must be ready, and checkThread must accept the current thread,
                // before any component is built.
                AppMeasurementCore.ensureReady(lifecycle);
                lifecycle.checkThread();
                FeatureConfig config = app.config;
                // WatchdogTask, AppIdentity, ReceiverRegistry and ServiceDelegate are each
                // constructed, initialize()d and stored on the core, in that order. Only after
                // that do the shared utils, preferences and identity get their own setup below.
                WatchdogTask watchdogTask = new WatchdogTask(app);
                watchdogTask.initialize();
                app.watchdog = watchdogTask;
                j0_2 initParams = jobScheduling.initParams;
                // Without init parameters the identity is given 0 as its time value; otherwise
                // initParams.k is passed through.
                long initTime = initParams == null ? 0L : initParams.k;
                AppIdentity appIdentity = new AppIdentity(app, jobScheduling.settings, initTime);
                appIdentity.initialize();
                app.appIdentity = appIdentity;
                ReceiverRegistry receiverRegistry = new ReceiverRegistry(app);
                receiverRegistry.initialize();
                app.receiverRegistry = receiverRegistry;
                ServiceDelegate delegate = new ServiceDelegate(app);
                delegate.initialize();
                app.serviceDelegate = delegate;
                ServiceUtils utils = app.utils;
                // Guards against a second setup. The flag is set to true only after the seed is
                // stored and the shared counter is incremented.
                if (utils.initialized) {
                    throw new IllegalStateException("Can't initialize twice");
                }
                utils.checkThread();
                // A zero seed is treated as unusable, so one more draw is made. If that draw is
                // also zero, a warning is logged and the zero is stored.
                Random secureRandom = new SecureRandom();
                long randomId = secureRandom.nextLong();
                if (randomId == 0) {
                    randomId = secureRandom.nextLong();
                    if (randomId == 0) {
                        ScionLogger log = utils.core.logger;
                        AppMeasurementCore.ensureReady(log);
                        log.warning.log("Utils falling back to Random for random id");
                    }
                }
                utils.randomIdSeed.set(randomId);
                AppMeasurementCore utilsCore = utils.core;
                // Each finished component increments the shared initializedComponents counter.
                // Later the total is compared with componentCount, and a mismatch is only logged.
                utilsCore.initializedComponents.incrementAndGet();
                utils.initialized = true;
                PreferenceStore prefs = app.preferenceStore;
                if (prefs.initialized) {
                    throw new IllegalStateException("Can't initialize twice");
                } else {
                    // Opened with MODE_PRIVATE, so the file is private to the calling app.
                    prefs.preferences = prefs.core.context.getSharedPreferences("com.google.android.gms.measurement.prefs", Context.MODE_PRIVATE);
                    // has_been_opened is read before it is written, so hasBeenOpened is false only
                    // on the first startup for this file. For example, on a fresh install the
                    // field holds false and true is written to disk, so every later run sees true.
                    boolean hasBeenOpened = prefs.preferences.getBoolean("has_been_opened", false);
                    prefs.hasBeenOpened = hasBeenOpened;
                    if (!hasBeenOpened) {
                        SharedPreferences.Editor edit = prefs.preferences.edit();
                        edit.putBoolean("has_been_opened", true);
                        edit.apply();
                    }
                    // The timeout flag is clamped at zero, so a negative configured value gives a
                    // timer of 0 instead of a negative span.
                    prefs.sessionTimer = new SessionTimer(prefs, Math.max(0L, ((Long) FeatureFlags.sessionTimeout.get(null)).longValue()));
                    prefs.core.initializedComponents.incrementAndGet();
                    prefs.initialized = true;
                    AppIdentity identity = app.appIdentity;
                    // Identity setup sits inside the prefs else-branch, so it runs only after the
                    // preferences were set up without hitting their guard.
                    if (identity.initialized) {
                        throw new IllegalStateException("Can't initialize twice");
                    } else {
                        AppMeasurementCore identityCore = identity.core;
                        ScionLogger scionLogger = identityCore.logger;
                        AppMeasurementCore.ensureReady(scionLogger);
                        scionLogger.verbose.logWithArgs(identity.bundledSdkVersion, identity.dynamiteVersion, "sdkVersion bundled with app, dynamiteVersion");
                        Context context = identityCore.context;
                        String packageName = context.getPackageName();
                        PackageManager packageManager = context.getPackageManager();
                        ScionLogger logger = identityCore.logger;
                        // These are the fallbacks used when package data can't be read.
                        // versionCode takes Integer.MIN_VALUE as its no-value marker whenever no
                        // package info is available.
                        String versionName = "Unknown";
                        String emptyAppId = "";
                        String installerPackage = "unknown";
                        String appName;
                        int versionCode;
                        // A null PackageManager skips every lookup: the installer stays "unknown",
                        // the name and version fall back to their defaults, and deviceFeature
                        // later ends up 0.
                        if (packageManager == null) {
                            AppMeasurementCore.ensureReady(logger);
                            logger.error.logWithArg(ScionLogger.appIdKey(packageName), "PackageManager is null, app identity information might be inaccurate. appId");
                            appName = "Unknown";
                            versionName = "Unknown";
                            versionCode = Integer.MIN_VALUE;
                        } else {
                            try {
                                // If this throws IllegalArgumentException, the installer stays
                                // "unknown". A null result becomes "manual_install" just below.
                                installerPackage = packageManager.getInstallerPackageName(packageName);
                            } catch (IllegalArgumentException e) {
                                AppMeasurementCore.ensureReady(logger);
                                logger.error.logWithArg(ScionLogger.appIdKey(packageName), "Error retrieving app installer package name. appId");
                            }
                            if (installerPackage == null) {
                                installerPackage = "manual_install";
                            } else if ("com.android.vending".equals(installerPackage)) {
                                installerPackage = "";
                            }
                            appName = "Unknown";
                            try {
                                // Flag 0 asks only for basic package data. The label comes from
                                // applicationInfo, and an empty label falls back to "Unknown".
                                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                                if (packageInfo != null) {
                                    CharSequence label = packageManager.getApplicationLabel(packageInfo.applicationInfo);
                                    if (!TextUtils.isEmpty(label)) {
                                        appName = label.toString();
                                    } else {
                                        appName = "Unknown";
                                    }
                                    versionName = packageInfo.versionName;
                                    versionCode = packageInfo.versionCode;
                                } else {
                                    appName = "Unknown";
                                    versionName = "Unknown";
                                    versionCode = Integer.MIN_VALUE;
                                }
                            } catch (PackageManager.NameNotFoundException e) {
                                AppMeasurementCore.ensureReady(logger);
                                // appName is already "Unknown" here because it was assigned before
                                // the try. versionName keeps its "Unknown" default because the
                                // exception is thrown before it is assigned.
                                logger.error.logWithArgs(ScionLogger.appIdKey(packageName), appName, "Error retrieving package info. appId, appName");
                                versionCode = Integer.MIN_VALUE;
                            }
                        }
                        identity.packageName = packageName;
                        identity.installerPackage = installerPackage;
                        identity.versionName = versionName;
                        identity.versionCode = versionCode;
                        identity.appName = appName;
                        // installTime is set to 0 on every setup instead of being read from the
                        // package info.
                        identity.installTime = 0;
                        FeatureFlag skipAdMobFlag = FeatureFlags.skipAdMobAppId;
                        // The same config and skip flag are consulted again for the resource-based
                        // adMob id and for the safelist lookup below.
                        FeatureConfig identityConfig = identityCore.config;
                        // The AdMob id from the core is used only when the skip flag is off, the
                        // id is non-empty, and origin is "am".
                        boolean useAdMobAppId = !identityConfig.isEnabled(null, skipAdMobFlag)
                                && !TextUtils.isEmpty(identityCore.getAdMobAppId())
                                && "am".equals(identityCore.origin);
                        // The state only chooses which message is logged. 0 logs that collection
                        // is enabled; 1, 3, 4, 6, 7 and 8 each log their own reason; any other
                        // value logs both a disabled notice and an internal error. The identity
                        // fields are filled the same way whatever the state.
                        int measurementState = identityCore.getMeasurementState();
                        String resourcePackage = identityCore.resourcePackage;
                        if (measurementState != 0) {
                            if (measurementState != 1) {
                                if (measurementState != 3) {
                                    if (measurementState != 4) {
                                        if (measurementState != 6) {
                                            if (measurementState == 7) {
                                                AppMeasurementCore.ensureReady(logger);
                                                logger.info.log("App measurement disabled via the global data collection setting");
                                            } else if (measurementState != 8) {
                                                AppMeasurementCore.ensureReady(logger);
                                                logger.info.log("App measurement disabled");
                                                AppMeasurementCore.ensureReady(logger);
                                                logger.internalError.log("Invalid scion state in identity");
                                            } else {
                                                AppMeasurementCore.ensureReady(logger);
                                                logger.info.log("App measurement disabled due to denied storage consent");
                                            }
                                        } else {
                                            AppMeasurementCore.ensureReady(logger);
                                            logger.notice.log("App measurement deactivated via resources. This method is being deprecated. Please refer to https://firebase.google.com/support/guides/disable-analytics");
                                        }
                                    } else {
                                        AppMeasurementCore.ensureReady(logger);
                                        logger.info.log("App measurement disabled via the manifest");
                                    }
                                } else {
                                    AppMeasurementCore.ensureReady(logger);
                                    logger.info.log("App measurement disabled by setAnalyticsCollectionEnabled(false)");
                                }
                            } else {
                                AppMeasurementCore.ensureReady(logger);
                                logger.info.log("App measurement deactivated via the manifest");
                            }
                        } else {
                            AppMeasurementCore.ensureReady(logger);
                            logger.verbose.log("App measurement collection enabled");
                        }
                        // Both ids start empty. The core's adMob id is copied in only when
                        // useAdMobAppId holds, and the resource lookup below may replace it.
                        identity.googleAppId = "";
                        identity.adMobAppId = "";
                        if (useAdMobAppId) {
                            identity.adMobAppId = identityCore.getAdMobAppId();
                        }
                        try {
                            // The reader can throw IllegalStateException, which is caught and
                            // logged below. In that case googleAppId stays "" and adMobAppId keeps
                            // whatever was set above.
                            String googleAppId = GoogleAppIdReader.read(context, resourcePackage);
                            if (TextUtils.isEmpty(googleAppId)) {
                                googleAppId = emptyAppId;
                            }
                            identity.googleAppId = googleAppId;
                            // With the skip flag off and a non-empty app id, the "admob_app_id"
                            // string resource replaces the earlier value. It is looked up in
                            // resourcePackage, or in the package from AppIdResolver when
                            // resourcePackage is empty. A missing resource (id 0) or a
                            // NotFoundException stores null, which also discards a core-supplied
                            // id.
                            if ((!identityConfig.isEnabled(null, skipAdMobFlag)) && !TextUtils.isEmpty(googleAppId)) {
                                Resources resources = context.getResources();
                                int resourceId = resources.getIdentifier("admob_app_id", "string", TextUtils.isEmpty(resourcePackage) ? AppIdResolver.getPackage(context) : resourcePackage);
                                String adMobAppId = null;
                                if (resourceId != 0) {
                                    try {
                                        adMobAppId = resources.getString(resourceId);
                                    } catch (Resources.NotFoundException e) {
                                        // no AdMob app id resource; keep null
                                    }
                                }
                                identity.adMobAppId = adMobAppId;
                            }
                            // Only the enabled state logs this line. It prints googleAppId when
                            // that is non-empty and the adMob id otherwise.
                            if (measurementState == 0) {
                                AppMeasurementCore.ensureReady(logger);
                                logger.verbose.logWithArgs(identity.packageName, !TextUtils.isEmpty(identity.googleAppId) ? identity.googleAppId : identity.adMobAppId, "App measurement enabled for app package, google app id");
                            }
                        } catch (IllegalStateException e) {
                            AppMeasurementCore.ensureReady(logger);
                            logger.error.logWithArgs(ScionLogger.appIdKey(packageName), e, "Fetching Google App Id failed with exception. appId");
                        }
                        // Cleared first, so a failed lookup leaves null instead of a list from an
                        // earlier setup.
                        identity.safelistedEvents = null;
                        common.Checks.requireNotEmpty("analytics.safelisted_events");
                        // The metadata value under analytics.safelisted_events is a string-array
                        // resource id. Null metadata is logged as an error and handled like an
                        // absent key.
                        BaseBundle metadata = identityConfig.getMetadata();
                        AppMeasurementCore configCore = identityConfig.core;
                        Integer arrayResId;
                        if (metadata == null) {
                            ScionLogger configLogger = configCore.logger;
                            AppMeasurementCore.ensureReady(configLogger);
                            configLogger.error.log("Failed to load metadata: Metadata bundle is null");
                            arrayResId = null;
                        } else if (metadata.containsKey("analytics.safelisted_events")) {
                            arrayResId = metadata.getInt("analytics.safelisted_events");
                        } else {
                            arrayResId = null;
                        }
                        List safelistedEvents = null;
                        if (arrayResId != null) {
                            try {
                                // An id that doesn't resolve throws NotFoundException, which is
                                // logged and leaves the list null.
                                String[] eventNames = configCore.context.getResources().getStringArray(arrayResId);
                                if (eventNames != null) {
                                    safelistedEvents = Arrays.asList(eventNames);
                                }
                            } catch (Resources.NotFoundException e) {
                                ScionLogger configLogger = configCore.logger;
                                AppMeasurementCore.ensureReady(configLogger);
                                configLogger.error.logWithArg(e, "Failed to load string array from metadata: resource not found");
                            }
                        }
                        // The list is kept only if every event name is valid.
                        List validatedEvents = null;
                        // An empty list logs a notice and is dropped. Otherwise names are checked
                        // in order, and the loop stops at the first one isValidName rejects,
                        // leaving validatedEvents null. For example, with three names where the
                        // second fails, the third is never checked and no safelist is stored.
                        if (safelistedEvents != null) {
                            if (safelistedEvents.isEmpty()) {
                                AppMeasurementCore.ensureReady(logger);
                                logger.notice.log("Safelisted event list is empty. Ignoring");
                            } else {
                                Iterator it = safelistedEvents.iterator();
                                while (true) {
                                    if (!it.hasNext()) {
                                        validatedEvents = safelistedEvents;
                                        break;
                                    }
                                    String eventName = (String) it.next();
                                    ServiceUtils identityUtils = identityCore.utils;
                                    // utils must already be initialized at this point, which this
                                    // same case did above.
                                    AppMeasurementCore.ensureInitialized(identityUtils);
                                    if (!identityUtils.isValidName("safelisted event", eventName)) {
                                        break;
                                    }
                                }
                            }
                        }
                        identity.safelistedEvents = validatedEvents;
                        // deviceFeature is 1 only when a PackageManager exists and the feature
                        // check passes; in every other case it is 0.
                        if (packageManager != null) {
                            identity.deviceFeature = device.DeviceFeatures.hasFeature(context) ? 1 : 0;
                        } else {
                            identity.deviceFeature = 0;
                        }
                        // Last step of identity setup. As with utils and prefs, the counter is
                        // incremented before the flag is set.
                        identity.core.initializedComponents.incrementAndGet();
                        identity.initialized = true;
                    }
                }
                // The scheduler manager is created and initialize()d first, and its guard then
                // runs before the JobScheduler system service is fetched and stored.
                JobSchedulerManager jobSchedulerManager = new JobSchedulerManager(app);
                AppMeasurementCore schedulerCore = jobSchedulerManager.core;
                jobSchedulerManager.initialize();
                app.jobSchedulerManager = jobSchedulerManager;
                if (jobSchedulerManager.initialized) {
                    throw new IllegalStateException("Can't initialize twice");
                } else {
                    jobSchedulerManager.jobScheduler = (JobScheduler) schedulerCore.context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                    schedulerCore.initializedComponents.incrementAndGet();
                    jobSchedulerManager.initialized = true;
                    ScionLogger appLogger = app.logger;
                    AppMeasurementCore.ensureReady(appLogger);
                    // The startup log lines below only report state; nothing later in this case
                    // reads them.
                    appLogger.info.logWithArg(config.getVersion(), "App measurement initialized, version");
                    AppMeasurementCore.ensureReady(appLogger);
                    appLogger.info.log("To enable debug logging run: adb shell setprop log.tag.FA VERBOSE");
                    String appId = appIdentity.getPackageForDebug();
                    // Debug hints are logged only when no custom app id is set. isDebugApp
                    // compares the package id with config.debugApp to decide which of the two
                    // hints appears.
                    if (TextUtils.isEmpty(app.customAppId)) {
                        if (utils.isDebugApp(appId, config.debugApp)) {
                            AppMeasurementCore.ensureReady(appLogger);
                            appLogger.info.log("Faster debug mode event logging enabled. To disable, run:\n  adb shell setprop debug.firebase.analytics.app .none.");
                        } else {
                            AppMeasurementCore.ensureReady(appLogger);
                            appLogger.info.log("To enable faster debug mode event logging run:\n  adb shell setprop debug.firebase.analytics.app ".concat(String.valueOf(appId)));
                        }
                    }
                    AppMeasurementCore.ensureReady(appLogger);
                    appLogger.debug.log("Debug-level message logging enabled");
                    int componentCount = app.componentCount;
                    AtomicInteger initializedComponents = app.initializedComponents;
                    // A count mismatch is only logged; startup continues and initialized is still
                    // set to true.
                    if (componentCount != initializedComponents.get()) {
                        AppMeasurementCore.ensureReady(appLogger);
                        appLogger.error.logWithArgs(app.componentCount, initializedComponents.get(), "Not all components initialized");
                    }
                    app.initialized = true;
                    LifecycleHelper appLifecycle = app.lifecycle;
                    AppMeasurementCore.ensureReady(appLifecycle);
                    appLifecycle.checkThread();
                    FeatureFlag batchFlag = FeatureFlags.batchUploads;
                    boolean batchScheduling = false;
                    // Batch scheduling needs the batchUploads flag on and a job state equal to 2
                    // from the scheduler manager. With the flag off, the manager is not queried.
                    if (config.isEnabled(null, batchFlag)) {
                        AppMeasurementCore.ensureCreated(app.jobSchedulerManager);
                        batchScheduling = app.jobSchedulerManager.getJobState() == 2;
                    }
                    D5.b();
                    boolean triggersAvailable = false;
                    // Trigger support needs the triggerUris flag on and a trigger status equal to
                    // 1 from utils.
                    if (config.isEnabled(null, FeatureFlags.triggerUris)) {
                        utils.checkThread();
                        triggersAvailable = utils.getTriggerStatus() == 1;
                    }
                    // One receiver serves both conditions. The filter always carries
                    // TRIGGERS_AVAILABLE and adds BATCHES_AVAILABLE whenever the batch flag is on,
                    // even if only triggers caused the registration. An upload is scheduled with
                    // the uploadDelay flag value only when batchScheduling is true.
                    if (triggersAvailable || batchScheduling) {
                        utils.checkThread();
                        IntentFilter intentFilter = new IntentFilter();
                        intentFilter.addAction("com.google.android.gms.measurement.TRIGGERS_AVAILABLE");
                        if (utilsCore.config.isEnabled(null, batchFlag)) {
                            intentFilter.addAction("com.google.android.gms.measurement.BATCHES_AVAILABLE");
                        }
                        TriggerReceiver triggerReceiver = new TriggerReceiver(utilsCore);
                        compat.ReceiverCompat.register(utilsCore.context, triggerReceiver, intentFilter);
                        ScionLogger receiverLogger = utilsCore.logger;
                        AppMeasurementCore.ensureReady(receiverLogger);
                        receiverLogger.debug.log("Registered app receiver");
                        if (batchScheduling) {
                            AppMeasurementCore.ensureCreated(app.jobSchedulerManager);
                            app.jobSchedulerManager.scheduleUpload((Long) FeatureFlags.uploadDelay.get(null));
                        }
                    }
                    // The consent read from prefs is the starting point and may be replaced below.
                    // Manifest defaults for ad and analytics storage win when either one is set
                    // and source -10 passes hasPrecedence against the stored consent_source, which
                    // reads as 100 when the key is absent.
                    ConsentSettings consentSettings = prefs.getConsentSettings();
                    ConsentStatus adStorageDefault = config.getConsentDefault("google_analytics_default_allow_ad_storage", false);
                    ConsentStatus analyticsStorageDefault = config.getConsentDefault("google_analytics_default_allow_analytics_storage", false);
                    ConsentStatus uninitialized = ConsentStatus.UNINITIALIZED;
                    ConsentType analyticsStorage = ConsentType.ANALYTICS_STORAGE;
                    ConsentManager consentManager = app.consentManager;
                    ConsentSettings overrideConsent = null;
                    if ((adStorageDefault != uninitialized || analyticsStorageDefault != uninitialized) && ConsentSettings.hasPrecedence(-10, prefs.getPreferences().getInt("consent_source", 100))) {
                        EnumMap enumMap = new EnumMap(ConsentType.class);
                        enumMap.put(ConsentType.AD_STORAGE, adStorageDefault);
                        enumMap.put(analyticsStorage, analyticsStorageDefault);
                        overrideConsent = new ConsentSettings(enumMap, -10);
                    } else {
                        boolean sourceReset = false;
                        // Otherwise, when googleAppId is non-empty, a stored consent from source
                        // 0, 10, 30 or 40 is replaced by a fresh ConsentSettings at source -10,
                        // without the override flag. sourceReset then blocks the init-bundle path.
                        if (!TextUtils.isEmpty(app.getAppIdentity().getGoogleAppId())) {
                            int source = consentSettings.source;
                            if (source == 0 || source == 10 || source == 30 || source == 40) {
                                AppMeasurementCore.ensureActive(consentManager);
                                consentManager.setConsent(new ConsentSettings(-10), false);
                                sourceReset = true;
                            }
                        }
                        // The bundle path applies only with the skip flag off, no googleAppId,
                        // init params present, a non-null bundle, and source 30 passing
                        // hasPrecedence against the stored source.
                        if (!sourceReset && !config.isEnabled(null, FeatureFlags.skipAdMobAppId) && TextUtils.isEmpty(app.getAppIdentity().getGoogleAppId()) && initParams != null) {
                            Bundle consentBundle = initParams.q;
                            if (consentBundle != null && ConsentSettings.hasPrecedence(30, prefs.getPreferences().getInt("consent_source", 100))) {
                                ConsentSettings bundleConsent = ConsentSettings.fromBundle(30, consentBundle);
                                // Used only if at least one status is set.
                                Iterator statuses = bundleConsent.statuses.values().iterator();
                                while (statuses.hasNext()) {
                                    if (statuses.next() != uninitialized) {
                                        overrideConsent = bundleConsent;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // A chosen override is written with the override flag and also becomes the
                    // value given to applyStoredConsent, superseding what was read from prefs. For
                    // example, if the manifest sets ad storage and hasPrecedence(-10, stored
                    // source) is true, the -10 settings are what gets applied.
                    if (overrideConsent != null) {
                        AppMeasurementCore.ensureActive(consentManager);
                        consentManager.setConsent(overrideConsent, true);
                        consentSettings = overrideConsent;
                    }
                    AppMeasurementCore.ensureActive(consentManager);
                    consentManager.applyStoredConsent(consentSettings);
                    prefs.checkThread();
                    // DMA settings live separately under dma_consent_settings; only their source
                    // is needed here, to rank the candidates below.
                    int storedDmaSource = ConsentPolicy.parse(prefs.getPreferences().getString("dma_consent_settings", null)).source;
                    // The ad personalization default is only logged; this method does not store
                    // it.
                    ConsentStatus adPersonalizationDefault = config.getConsentDefault("google_analytics_default_allow_ad_personalization_signals", true);
                    if (adPersonalizationDefault != uninitialized) {
                        AppMeasurementCore.ensureReady(appLogger);
                        appLogger.verbose.logWithArg(adPersonalizationDefault, "Default ad personalization consent from Manifest");
                    }
                    ConsentStatus adUserDataDefault = config.getConsentDefault("google_analytics_default_allow_ad_user_data", true);
                    AppMeasurementCore consentCore = consentManager.core;
                    // The DMA choice mirrors storage consent. A manifest ad_user_data default at
                    // source -10 wins if it has precedence. Failing that, a non-empty googleAppId
                    // with a stored DMA source of 0 or 30 resets to a -10 policy holding null.
                    // Otherwise the init bundle can supply a source-30 policy and the
                    // personalization property.
                    if (adUserDataDefault != uninitialized && ConsentSettings.hasPrecedence(-10, storedDmaSource)) {
                        AppMeasurementCore.ensureActive(consentManager);
                        EnumMap userDataMap = new EnumMap(ConsentType.class);
                        userDataMap.put(ConsentType.AD_USER_DATA, adUserDataDefault);
                        consentManager.setDmaConsent(new ConsentPolicy(userDataMap, -10, null, null), true);
                    } else if (!TextUtils.isEmpty(app.getAppIdentity().getGoogleAppId()) && (storedDmaSource == 0 || storedDmaSource == 30)) {
                        AppMeasurementCore.ensureActive(consentManager);
                        consentManager.setDmaConsent(new ConsentPolicy((Boolean) null, -10, null, null), true);
                    } else {
                        if (TextUtils.isEmpty(app.getAppIdentity().getGoogleAppId()) && initParams != null && initParams.q != null && ConsentSettings.hasPrecedence(30, storedDmaSource)) {
                            ConsentPolicy consentPolicy = ConsentPolicy.fromBundle(30, initParams.q);
                            // Applied only if at least one status is set.
                            Iterator policyStatuses = consentPolicy.statuses.values().iterator();
                            while (policyStatuses.hasNext()) {
                                if (policyStatuses.next() != uninitialized) {
                                    AppMeasurementCore.ensureActive(consentManager);
                                    consentManager.setDmaConsent(consentPolicy, true);
                                    break;
                                }
                            }
                        }
                        // The personalization property comes from the bundle only while prefs hold
                        // no personalization value, so an existing value is left as is. It is
                        // written with initParams.o as its first argument and the current
                        // wall-clock time.
                        if (TextUtils.isEmpty(app.getAppIdentity().getGoogleAppId()) && initParams != null && initParams.q != null && prefs.adPersonalization.get() == null) {
                            Bundle personalizationBundle = initParams.q;
                            Boolean adPersonalization = ConsentPolicy.adPersonalizationFrom(personalizationBundle);
                            if (adPersonalization != null) {
                                AppMeasurementCore.ensureActive(consentManager);
                                consentManager.setUserProperty(initParams.o, "allow_personalized_ads", adPersonalization.toString(), false, System.currentTimeMillis());
                            }
                        }
                    }
                    // A missing manifest flag counts as enabled; only an explicit false skips TCF
                    // setup.
                    Boolean tcfEnabled = config.getManifestFlag("google_analytics_tcf_data_enabled");
                    if (tcfEnabled == null || tcfEnabled.booleanValue()) {
                        AppMeasurementCore.ensureReady(appLogger);
                        appLogger.debug.log("TCF client enabled.");
                        AppMeasurementCore.ensureActive(consentManager);
                        consentManager.checkThread();
                        ScionLogger consentLogger = consentCore.logger;
                        AppMeasurementCore.ensureReady(consentLogger);
                        consentLogger.debug.log("Register tcfPrefChangeListener.");
                        // The handler and listener are created together once and then reused.
                        // Registration on the default preferences is followed by an immediate
                        // refresh, so current TCF values are applied without waiting for a
                        // preference change.
                        if (consentManager.tcfListener == null) {
                            consentManager.tcfHandler = new TcfPrefChangeHandler(consentManager, consentCore, 0);
                            consentManager.tcfListener = new TcfPrefListener(consentManager);
                        }
                        PreferenceStore consentPrefs = consentCore.preferenceStore;
                        AppMeasurementCore.ensureInitialized(consentPrefs);
                        consentPrefs.getDefaultPreferences().registerOnSharedPreferenceChangeListener(consentManager.tcfListener);
                        AppMeasurementCore.ensureActive(consentManager);
                        consentManager.refreshTcfData();
                    }
                    FirstOpenStore firstOpenStore = prefs.firstOpen;
                    long storedFirstOpen = firstOpenStore.get();
                    long startTime = app.startTime;
                    // A stored first-open time of 0 means none has been recorded, so the core's
                    // startTime is persisted. A non-zero stored value is left as is here, although
                    // an app id change below resets it.
                    if (storedFirstOpen == 0) {
                        AppMeasurementCore.ensureReady(appLogger);
                        appLogger.verbose.logWithArg(startTime, "Persisting first open");
                        firstOpenStore.set(startTime);
                    }
                    AppMeasurementCore.ensureActive(consentManager);
                    ConsentChangeReader consentChangeReader = consentManager.changeReader;
                    // The change marker is cleared only when the reader both holds a value and
                    // reports that it should clear.
                    if (consentChangeReader.hasValue() && consentChangeReader.shouldClear()) {
                        PreferenceStore readerPrefs = consentChangeReader.core.preferenceStore;
                        AppMeasurementCore.ensureInitialized(readerPrefs);
                        readerPrefs.changeMarker.set(null);
                    }
                    // When upload isn't possible, diagnostics are logged only if measurement is
                    // enabled. They cover missing INTERNET or ACCESS_NETWORK_STATE permissions
                    // and, unless the app is restricted or this is the service process, a disabled
                    // receiver or service. The final error line always follows those checks.
                    if (!app.isUploadPossible()) {
                        if (app.isMeasurementEnabled()) {
                            if (!utils.hasPermission("android.permission.INTERNET")) {
                                AppMeasurementCore.ensureReady(appLogger);
                                appLogger.error.log("App is missing INTERNET permission");
                            }
                            if (!utils.hasPermission("android.permission.ACCESS_NETWORK_STATE")) {
                                AppMeasurementCore.ensureReady(appLogger);
                                appLogger.error.log("App is missing ACCESS_NETWORK_STATE permission");
                            }
                            Context appContext = app.context;
                            if (!device.PackageWrapper.of(appContext).isRestrictedApp() && !config.isServiceProcess()) {
                                if (!ServiceUtils.isReceiverEnabled(appContext)) {
                                    AppMeasurementCore.ensureReady(appLogger);
                                    appLogger.error.log("AppMeasurementReceiver not registered/enabled");
                                }
                                if (!ServiceUtils.isServiceEnabled(appContext)) {
                                    AppMeasurementCore.ensureReady(appLogger);
                                    appLogger.error.log("AppMeasurementService not registered/enabled");
                                }
                            }
                            AppMeasurementCore.ensureReady(appLogger);
                            appLogger.error.log("Uploading is not possible. App measurement disabled");
                        }
                    } else {
                        // hasAppId is true when googleAppId is non-empty, or, with the skip flag
                        // off, when the adMob id is non-empty. The check near the end of this
                        // branch applies the same test.
                        boolean hasAppId = false;
                        RemoteConfigState appInstanceId = prefs.appInstanceId;
                        if (!TextUtils.isEmpty(app.getAppIdentity().getGoogleAppId())) {
                            hasAppId = true;
                        } else if (!config.isEnabled(null, FeatureFlags.skipAdMobAppId)) {
                            hasAppId = !TextUtils.isEmpty(app.getAppIdentity().getAdMobAppId());
                        }
                        if (hasAppId) {
                            boolean appIdChanged = false;
                            FeatureFlag skipAdMobAppId = FeatureFlags.skipAdMobAppId;
                            // With the skip flag on, only the two googleAppId values are compared,
                            // and only when both are non-empty. For example, stored "x" and
                            // current "y" count as a change, while a null stored value with
                            // current "y" does not.
                            if (config.isEnabled(null, skipAdMobAppId)) {
                                String googleAppId = app.getAppIdentity().getGoogleAppId();
                                prefs.checkThread();
                                String storedAppId = prefs.getPreferences().getString("gmp_app_id", null);
                                boolean currentEmpty = TextUtils.isEmpty(googleAppId);
                                boolean storedEmpty = TextUtils.isEmpty(storedAppId);
                                if (!currentEmpty && !storedEmpty) {
                                    common.Checks.requireNotNull(googleAppId);
                                    if (!googleAppId.equals(storedAppId)) {
                                        appIdChanged = true;
                                    }
                                }
                            } else {
                                String googleAppId = app.getAppIdentity().getGoogleAppId();
                                prefs.checkThread();
                                String storedAppId = prefs.getPreferences().getString("gmp_app_id", null);
                                String adMobAppId = app.getAppIdentity().getAdMobAppId();
                                prefs.checkThread();
                                // With the flag off, utils.hasAppIdChanged gets both current ids
                                // and both stored ids.
                                appIdChanged = utils.hasAppIdChanged(googleAppId, storedAppId, adMobAppId, prefs.getPreferences().getString("admob_app_id", null));
                            }
                            if (appIdChanged) {
                                AppMeasurementCore.ensureReady(appLogger);
                                appLogger.info.log("Rechecking which service to use due to a GMP App Id change");
                                prefs.checkThread();
                                // Everything but the measurement_enabled flag is cleared.
                                Boolean storedMeasurementEnabled = null;
                                // measurement_enabled is read before clear() so it can be written
                                // back afterwards. If the key was absent, nothing is written back.
                                if (prefs.getPreferences().contains("measurement_enabled")) {
                                    storedMeasurementEnabled = prefs.getPreferences().getBoolean("measurement_enabled", true);
                                }
                                SharedPreferences.Editor clearEditor = prefs.getPreferences().edit();
                                clearEditor.clear();
                                clearEditor.apply();
                                if (storedMeasurementEnabled != null) {
                                    prefs.checkThread();
                                    SharedPreferences.Editor measurementEditor = prefs.getPreferences().edit();
                                    measurementEditor.putBoolean("measurement_enabled", storedMeasurementEnabled);
                                    measurementEditor.apply();
                                }
                                // Besides the prefs, a changed id clears the local store,
                                // disconnects and reconnects the service, resets first open to
                                // startTime and drops the stored app instance id.
                                app.getLocalStore().clear();
                                app.serviceDelegate.disconnect();
                                app.serviceDelegate.reconnect();
                                firstOpenStore.set(startTime);
                                appInstanceId.set(null);
                            }
                            // The current ids are stored after the comparison, so the next startup
                            // compares against them. With the skip flag on, admob_app_id is
                            // written as null.
                            String currentAppId = app.getAppIdentity().getGoogleAppId();
                            prefs.checkThread();
                            SharedPreferences.Editor appIdEditor = prefs.getPreferences().edit();
                            appIdEditor.putString("gmp_app_id", currentAppId);
                            appIdEditor.apply();
                            if (config.isEnabled(null, skipAdMobAppId)) {
                                prefs.checkThread();
                                SharedPreferences.Editor adMobEditor = prefs.getPreferences().edit();
                                adMobEditor.putString("admob_app_id", null);
                                adMobEditor.apply();
                            } else {
                                String adMobAppId = app.getAppIdentity().getAdMobAppId();
                                prefs.checkThread();
                                SharedPreferences.Editor adMobEditor = prefs.getPreferences().edit();
                                adMobEditor.putString("admob_app_id", adMobAppId);
                                adMobEditor.apply();
                            }
                        }
                        // Without analytics storage consent, the app instance id is dropped before
                        // being copied, so the consent manager then receives null.
                        if (!prefs.getConsentSettings().isGranted(analyticsStorage)) {
                            appInstanceId.set(null);
                        }
                        AppMeasurementCore.ensureActive(consentManager);
                        String instanceId = appInstanceId.get();
                        consentManager.appInstanceId.set(instanceId);
                        // Loading the class by name is only a presence test. When it is absent,
                        // any stored feature rollouts are cleared with a warning.
                        try {
                            utilsCore.context.getClassLoader().loadClass("com.google.firebase.remoteconfig.FirebaseRemoteConfig");
                        } catch (ClassNotFoundException e) {
                            RemoteConfigState featureRollouts = prefs.featureRollouts;
                            if (!TextUtils.isEmpty(featureRollouts.get())) {
                                AppMeasurementCore.ensureReady(appLogger);
                                appLogger.warning.log("Remote config removed with active feature rollouts");
                                featureRollouts.set(null);
                            }
                        }
                        // Same id test as hasAppId above, evaluated again here.
                        if (!TextUtils.isEmpty(app.getAppIdentity().getGoogleAppId()) || !config.isEnabled(null, FeatureFlags.skipAdMobAppId) && !TextUtils.isEmpty(app.getAppIdentity().getAdMobAppId())) {
                            boolean measurementEnabled = app.isMeasurementEnabled();
                            SharedPreferences sharedPreferences = prefs.preferences;
                            // deferred_analytics_collection is written only when the key does not
                            // exist and the config has no collection override. It is set to the
                            // opposite of measurementEnabled, so an enabled app stores false.
                            if ((sharedPreferences == null || !sharedPreferences.contains("deferred_analytics_collection")) && !config.hasCollectionOverride()) {
                                prefs.setDeferredCollection(!measurementEnabled);
                            }
                            if (measurementEnabled) {
                                AppMeasurementCore.ensureActive(consentManager);
                                consentManager.onMeasurementEnabled();
                            }
                            UserDataTracker userDataTracker = app.userDataTracker;
                            AppMeasurementCore.ensureActive(userDataTracker);
                            // The activity timer is reset, the remote service is asked for the app
                            // instance id through a fresh AtomicReference, and the pending config
                            // held in prefs is sent to it.
                            userDataTracker.activityTimer.reset();
                            app.getRemoteService().requestAppInstanceId(new AtomicReference());
                            app.getRemoteService().sendStoredConfig(prefs.pendingServiceConfig.get());
                        }
                    }
                    D5.b();
                    if (config.isEnabled(null, FeatureFlags.triggerUris)) {
                        utils.checkThread();
                        if (utils.getTriggerStatus() == 1) {
                            // Fetch some seconds after boot, with up to 5 s of jitter.
                            long fetchAt = ((Integer) FeatureFlags.triggerBootDelaySeconds.get(null)).intValue() * 1000L + new Random().nextInt(5000);
                            // delayMillis is never below 500. For example, a flag of 90 seconds
                            // with 2,000 ms of jitter gives fetchAt 92,000. At 60,000 ms of uptime
                            // the delay is 32,000 and gets logged; at 200,000 ms the difference is
                            // negative, so 500 is used and nothing is logged.
                            long delayMillis = Math.max(500L, fetchAt - SystemClock.elapsedRealtime());
                            if (delayMillis > 500) {
                                AppMeasurementCore.ensureReady(appLogger);
                                appLogger.verbose.logWithArg(delayMillis, "Waiting to fetch trigger URIs until some time after boot. Delay in millis");
                            }
                            AppMeasurementCore.ensureActive(consentManager);
                            consentManager.checkThread();
                            // The fetcher is created once, on first use, and reused by later
                            // schedules.
                            if (consentManager.triggerUriFetcher == null) {
                                consentManager.triggerUriFetcher = new TriggerUriFetcher(consentManager, consentCore);
                            }
                            consentManager.triggerUriFetcher.schedule(delayMillis);
                        }
                    }
                    // Set last, and reached only if no guard above threw, so it marks a startup
                    // that ran to the end.
                    prefs.startupDone.set(true);
                    break;
                }
            }
            case 3: {
                // Case 3 applies a user property change. A null value removes the property and any
                // other value sets it. Both paths need the app record for appId; if none is found,
                // the event is skipped.
                UploadTaskHolder uploadTask = (UploadTaskHolder) secondaryArg;
                EventBatcher batcher = uploadTask.batcher;
                batcher.checkReady();
                EventRecord eventRecord = (EventRecord) primaryArg;
                if (eventRecord.property.getValue() == null) {
                    String appId = eventRecord.appId;
                    common.Checks.requireNotNull(appId);
                    AppRecord appRecord = batcher.findApp(appId);
                    if (appRecord != null) {
                        batcher.removeProperty(eventRecord, appRecord);
                    }
                } else {
                    String appId = eventRecord.appId;
                    common.Checks.requireNotNull(appId);
                    AppRecord appRecord = batcher.findApp(appId);
                    if (appRecord != null) {
                        batcher.setProperty(eventRecord, appRecord);
                    }
                }
                break;
            }
            case 4: {
                AppRecord appRecord = (AppRecord) primaryArg;
                UploadTaskHolder holder = (UploadTaskHolder) secondaryArg;
                holder.batcher.checkReady();
                EventBatcher batcher = holder.batcher;
                // Case 4 first copies pendingItems into a new list. When pendingItems is null, the
                // earlier copy is kept.
                if (batcher.pendingItems != null) {
                    batcher.pendingItemsCopy = new ArrayList();
                    batcher.pendingItemsCopy.addAll(batcher.pendingItems);
                }
                DatabaseHelper database = batcher.database;
                EventBatcher.ensureInitialized(database);
                AppMeasurementCore databaseCore = database.core;
                // The app id is the single bound parameter for every delete below, and it must be
                // non-null and non-empty.
                String[] whereArgs = new String[1];
                String appId = appRecord.appId;
                whereArgs[0] = appId;
                common.Checks.requireNotNull(appId);
                common.Checks.requireNotEmpty(appId);
                database.checkThread();
                database.checkInitialized();
                try {
                    SQLiteDatabase writableDatabase = database.getDatabase();
                    // Deletes this app's rows from 13 tables and sums the counts, which are logged
                    // only when greater than zero. For example, 1 apps row, 40 events and 2 queue
                    // rows log 43. An SQLiteException from any delete skips the rest and is
                    // logged, not rethrown.
                    int deletedRows = writableDatabase.delete("apps", "app_id=?", whereArgs) + writableDatabase.delete("events", "app_id=?", whereArgs) + writableDatabase.delete("events_snapshot", "app_id=?", whereArgs) + writableDatabase.delete("user_attributes", "app_id=?", whereArgs) + writableDatabase.delete("conditional_properties", "app_id=?", whereArgs) + writableDatabase.delete("raw_events", "app_id=?", whereArgs) + writableDatabase.delete("raw_events_metadata", "app_id=?", whereArgs) + writableDatabase.delete("queue", "app_id=?", whereArgs) + writableDatabase.delete("audience_filter_values", "app_id=?", whereArgs) + writableDatabase.delete("main_event_params", "app_id=?", whereArgs) + writableDatabase.delete("default_event_params", "app_id=?", whereArgs) + writableDatabase.delete("trigger_uris", "app_id=?", whereArgs) + writableDatabase.delete("upload_queue", "app_id=?", whereArgs);
                    if (deletedRows > 0) {
                        ScionLogger log = databaseCore.logger;
                        AppMeasurementCore.ensureReady(log);
                        log.verbose.logWithArgs(appId, deletedRows, "Reset analytics data. app, records");
                    }
                } catch (SQLiteException e) {
                    ScionLogger log = databaseCore.logger;
                    AppMeasurementCore.ensureReady(log);
                    log.error.logWithArgs(ScionLogger.appIdKey(appId), e, "Error resetting analytics data. appId, error");
                }
                // Only an active record is set up again after the reset.
                if (appRecord.active) {
                    batcher.initializeApp(appRecord);
                }
                break;
            }
            case 5: {
                // Case 5 stores the new external id, and refresh runs only when a non-null old id
                // differs from it. For example, null to "a" stores without a refresh, "a" to "a"
                // does not refresh, and "a" to "b" refreshes. A null new value after a non-null
                // one also counts as a change.
                ConsentManager consentManager = (ConsentManager) primaryArg;
                String newValue = (String) secondaryArg;
                AppMeasurementCore core = consentManager.core;
                AppIdentity identity = core.getAppIdentity();
                String current = identity.externalId;
                boolean changed = current != null && !current.equals(newValue);
                identity.externalId = newValue;
                if (changed) {
                    core.getAppIdentity().refresh();
                }
                break;
            }
            case 6: {
                // Case 6 enqueues a ConfigFetchTask limited by a FilterList holding only the
                // SGTM_CLIENT id. resultRef is handed to the task; this branch writes nothing to
                // it.
                AtomicReference resultRef = (AtomicReference) secondaryArg;
                ServiceDelegate remoteService = ((ConsentManager) primaryArg).core.getRemoteService();
                ArrayList serviceIds = new ArrayList(1);
                serviceIds.add(ServiceType.SGTM_CLIENT.id);
                FilterList filterList = new FilterList(serviceIds);
                remoteService.checkThread();
                remoteService.checkInitialized();
                // The app record is built only after the thread and initialization checks pass,
                // the same order case 7 uses.
                AppRecord appRecord = remoteService.buildAppRecord(false);
                remoteService.enqueue(new ConfigFetchTask(remoteService, resultRef, appRecord, filterList));
                break;
            }
            case 7: {
                // Case 7 saves a proposed DMA policy only if its source has precedence over the
                // stored one. A lower-precedence source is logged and dropped without touching
                // prefs or the service.
                ConsentBase consentBase = (ConsentManager) secondaryArg;
                ConsentPolicy proposedPolicy = (ConsentPolicy) primaryArg;
                AppMeasurementCore core = consentBase.core;
                PreferenceStore store = core.preferenceStore;
                AppMeasurementCore.ensureInitialized(store);
                store.checkThread();
                ConsentPolicy storedPolicy = ConsentPolicy.parse(store.getPreferences().getString("dma_consent_settings", null));
                ScionLogger logger = core.logger;
                if (ConsentSettings.hasPrecedence(proposedPolicy.source, storedPolicy.source)) {
                    SharedPreferences.Editor editor = store.getPreferences().edit();
                    editor.putString("dma_consent_settings", proposedPolicy.serialized);
                    editor.apply();
                    AppMeasurementCore.ensureReady(logger);
                    logger.verbose.logWithArg(proposedPolicy, "Setting DMA consent(FE)");
                    // After saving, the service gets a ResetTask when it supports direct consent.
                    // Otherwise it gets an AppRecordTask with a fresh record, but only while the
                    // service is available, so neither task is queued when both checks fail.
                    if (core.getRemoteService().supportsDirectConsent()) {
                        ServiceDelegate remoteService = core.getRemoteService();
                        remoteService.checkThread();
                        remoteService.checkInitialized();
                        remoteService.enqueue(new ResetTask(remoteService, 0));
                    } else {
                        ServiceDelegate remoteService = core.getRemoteService();
                        remoteService.checkThread();
                        remoteService.checkInitialized();
                        if (remoteService.isServiceAvailable()) {
                            AppRecord appRecord = remoteService.buildAppRecord(false);
                            remoteService.enqueue(new AppRecordTask(remoteService, appRecord, 1));
                        }
                    }
                } else {
                    AppMeasurementCore.ensureReady(logger);
                    logger.info.logWithArg(proposedPolicy.source, "Lower precedence consent source ignored, proposed source");
                }
                break;
            }
            case 8: {
                // Case 8 delegates to onServiceConnected, which reads both argument slots.
                onServiceConnected();
                break;
            }
            case 9:
                notifyBillingUnavailable();
                break;
            default: {
                // The default branch acts as a timeout for a Future. An unfinished, uncancelled
                // Future is cancelled with interruption, a log line is written, and the optional
                // fallback runs on this thread. A Future that is already done or cancelled makes
                // this branch do nothing.
                Future future = (Future) primaryArg;
                if (!future.isDone() && !future.isCancelled()) {
                    future.cancel(true);
                    com.google.android.gms.internal.play_billing.u_2.e("BillingClient", "Async task is taking too long, cancel it!");
                    Runnable runnable = (Runnable) secondaryArg;
                    if (runnable != null) {
                        runnable.run();
                    }
                }
                break;
            }
        }
    }
}
