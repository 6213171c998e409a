package app.analytics.service;

import static app.analytics.service.Measurement.APP;
import static org.junit.Assert.*;

import android.content.SharedPreferences;

import java.util.Arrays;

import measurement.AppMeasurementCore;
import measurement.JobScheduling;
import measurement.MeasurementService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    @Test
    public void startupBuildsAndWiresTheComponents() throws Exception {
        MeasurementService.Stub service = new MeasurementService.Stub();
        AppMeasurementCore core = Measurement.start(service);
        ShadowLog.getLogs().forEach(l -> System.out.println(l.type + " " + l.msg));
        assertTrue(core.preferenceStore.startupDone.get());
        assertFalse(Measurement.logged("Not all components initialized"));
        assertEquals("app.main", core.appIdentity.packageName);
        assertEquals("1.0", core.appIdentity.versionName);
        assertEquals(Arrays.asList("purchase", "app_open"), core.appIdentity.safelistedEvents);
        SharedPreferences prefs = core.preferenceStore.preferences;
        assertTrue(prefs.getBoolean("has_been_opened", false));
        assertEquals(core.startTime, prefs.getLong("first_open_time", 0));
        assertEquals(APP.getString(app.main.R.string.google_app_id), prefs.getString("gmp_app_id", null));
        assertEquals(-10, prefs.getInt("consent_source", 0));
        Measurement.connect(core);
        assertSame(service, core.serviceDelegate.binder);
        try {
            Measurement.run(core, new AnalyticsTask(new JobScheduling(null, null), 2, core));
            fail();
        } catch (IllegalStateException e) {
            assertEquals("Can't initialize twice", e.getMessage());
        }
    }
}
