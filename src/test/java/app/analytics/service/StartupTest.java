/*
 * These tests check what the startup task does, starting it through Measurement.start after first
 * preparing preferences or package state. They cover the app identity read from the package, the
 * values written to the measurement preferences file, default and stored consent, the wipe on a
 * changed app id, manifest warnings, and trigger scheduling. Results are read straight from the
 * preferences file, from the core's fields and from the captured log. Both feature flags are
 * static, so they are cleared after every test.
 */
package app.analytics.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import java.time.Duration;
import java.util.Arrays;

import measurement.AppMeasurementCore;
import measurement.ConsentPolicy;
import measurement.ConsentStatus;
import measurement.ConsentType;
import measurement.FeatureFlags;
import measurement.JobScheduling;
import measurement.MeasurementService;
import measurement.TriggerReceiver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    private final Application APP = RuntimeEnvironment.getApplication();
    /**
     * Opens the same preferences file the core writes, so the assertions read its stored values
     * directly.
     */
    private final SharedPreferences stored = APP.getSharedPreferences("com.google.android.gms.measurement.prefs", 0);

    @After
    public void resetFlags() {
        FeatureFlags.triggerUris.value = false;
        FeatureFlags.batchUploads.value = false;
    }

    @Test
    public void startupBuildsAndWiresTheComponents() throws Exception {
        MeasurementService.Stub service = new MeasurementService.Stub();
        AppMeasurementCore core = Measurement.start(service);
        assertTrue(core.preferenceStore.startupDone.get());
        assertFalse(Measurement.logged("Not all components initialized"));
        assertFalse(Measurement.logged("App is missing"));
        assertFalse(Measurement.logged("not registered/enabled"));
        assertEquals("app.main", core.appIdentity.packageName);
        assertEquals("1.0", core.appIdentity.versionName);
        assertEquals("App", core.appIdentity.appName);
        // The package has no installer set, and the core then records "manual_install".
        assertEquals("manual_install", core.appIdentity.installerPackage);
        assertEquals(Arrays.asList("purchase", "app_open"), core.appIdentity.safelistedEvents);
        assertTrue(stored.getBoolean("has_been_opened", false));
        assertEquals(core.startTime, stored.getLong("first_open_time", 0));
        assertEquals(APP.getString(app.main.R.string.google_app_id), stored.getString("gmp_app_id", null));
        // With nothing stored, startup writes the default consent source -10, granting analytics
        // storage and, in the DMA settings, ad user data.
        assertEquals(-10, stored.getInt("consent_source", 0));
        assertEquals(ConsentStatus.GRANTED, core.preferenceStore.getConsentSettings().statuses.get(ConsentType.ANALYTICS_STORAGE));
        ConsentPolicy dma = ConsentPolicy.parse(stored.getString("dma_consent_settings", null));
        assertEquals(-10, dma.source);
        assertEquals(ConsentStatus.GRANTED, dma.statuses.get(ConsentType.AD_USER_DATA));
        // The TCF string is written after startup, and it shows up under stored_tcf_param only
        // after the service connects.
        PreferenceManager.getDefaultSharedPreferences(APP).edit().putString("IABTCF_TCString", "CP1").commit();
        Measurement.connect(core);
        assertEquals("CP1", stored.getString("stored_tcf_param", null));
        assertSame(service, core.serviceDelegate.binder);
        try {
            // Running the startup job a second time fails, and Measurement.run rethrows the job's
            // own IllegalStateException instead of the ExecutionException wrapper.
            Measurement.run(core, new AnalyticsTask(new JobScheduling(null, null), 2, core));
            fail();
        } catch (IllegalStateException e) {
            assertEquals("Can't initialize twice", e.getMessage());
        }
    }

    @Test
    public void changedAppIdWipesAllButMeasurementEnabled() throws Exception {
        // Seeds a different app id, the enabled flag and an unrelated key, to see which of them
        // survive startup.
        stored.edit().putString("gmp_app_id", "1:1:android:old").putBoolean("measurement_enabled", true).putString("x", "y").commit();
        AppMeasurementCore old = new AppMeasurementCore(APP);
        // A second core built without startup is used only to insert an event row before the real
        // start.
        old.getLocalStore().getDatabase().execSQL("INSERT INTO events (app_id) VALUES ('app.main')");
        AppMeasurementCore core = Measurement.start(new MeasurementService.Stub());
        assertTrue(Measurement.logged("Rechecking which service to use due to a GMP App Id change"));
        assertFalse(stored.contains("x"));
        assertTrue(stored.getBoolean("measurement_enabled", false));
        assertEquals(APP.getString(app.main.R.string.google_app_id), stored.getString("gmp_app_id", null));
        assertEquals(core.startTime, stored.getLong("first_open_time", 0));
        // After the app id changes, the unrelated key, the old first-open time and the stored
        // events are gone, while measurement_enabled survives.
        assertEquals(0, android.database.DatabaseUtils.queryNumEntries(core.getLocalStore().getDatabase(), "events"));
    }

    @Test
    public void storedConsentOfHigherPrecedenceIsKept() throws Exception {
        // The stored consent comes from source -20, which outranks the default -10, so startup
        // keeps it rather than overwriting it.
        stored.edit().putString("app_instance_id", "i1").putString("consent_settings", "0111").putInt("consent_source", -20)
                .putString("dma_consent_settings", new ConsentPolicy(false, -20, null, null).serialized).commit();
        AppMeasurementCore core = Measurement.start(new MeasurementService.Stub());
        assertEquals(-20, stored.getInt("consent_source", 0));
        assertEquals(ConsentStatus.DENIED, core.preferenceStore.getConsentSettings().statuses.get(ConsentType.ANALYTICS_STORAGE));
        assertEquals(-20, ConsentPolicy.parse(stored.getString("dma_consent_settings", null)).source);
        assertTrue(Measurement.logged("App measurement disabled due to denied storage consent"));
        // Because analytics storage stays denied, startup logs that measurement is disabled and
        // removes the stored instance id.
        assertFalse(stored.contains("app_instance_id"));
    }

    @Test
    public void manifestGapsAreReported() throws Exception {
        PackageInfo info = shadowOf(APP.getPackageManager()).getInternalMutablePackageInfo("app.main");
        // Changes the package info Robolectric keeps for the app: only ACCESS_NETWORK_STATE is
        // requested, so INTERNET is reported missing.
        info.requestedPermissions = new String[] {"android.permission.ACCESS_NETWORK_STATE"};
        // The test expects the safelisted events to be null when this metadata points at a
        // platform array resource.
        info.applicationInfo.metaData.putInt("analytics.safelisted_events", android.R.array.phoneTypes);
        // Disabling the trigger receiver component produces the receiver warning and the
        // "Uploading is not possible" log.
        APP.getPackageManager().setComponentEnabledSetting(new ComponentName(APP, "measurement.TriggerReceiver"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        AppMeasurementCore core = Measurement.start(new MeasurementService.Stub());
        assertTrue(Measurement.logged("App is missing INTERNET permission"));
        assertFalse(Measurement.logged("App is missing ACCESS_NETWORK_STATE permission"));
        assertTrue(Measurement.logged("AppMeasurementReceiver not registered/enabled"));
        assertFalse(Measurement.logged("AppMeasurementService not registered/enabled"));
        assertTrue(Measurement.logged("Uploading is not possible"));
        assertNull(core.appIdentity.safelistedEvents);
        // Startup still completes despite every gap being reported.
        assertTrue(core.preferenceStore.startupDone.get());
    }

    @Test
    public void triggerFlagsRegisterTheReceiverAndScheduleWork() throws Exception {
        FeatureFlags.triggerUris.value = true;
        FeatureFlags.batchUploads.value = true;
        AppMeasurementCore core = Measurement.start(new MeasurementService.Stub());
        assertTrue(shadowOf(APP).getRegisteredReceivers().stream().anyMatch(w -> w.broadcastReceiver instanceof TriggerReceiver));
        assertEquals(1, ((JobScheduler) APP.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().size());
        assertFalse(Measurement.logged("Fetched trigger URIs"));
        // The trigger fetch is delayed on the lifecycle thread: it logs nothing at first and only
        // runs after that looper is advanced by 100 seconds.
        shadowOf(core.lifecycle.handler.getLooper()).idleFor(Duration.ofSeconds(100));
        assertTrue(Measurement.logged("Fetched trigger URIs. count: 0"));
    }
}
