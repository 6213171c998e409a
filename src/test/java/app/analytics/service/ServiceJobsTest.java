/*
 * These tests drive AnalyticsTask jobs against a core from Measurement.start. Each job is posted
 * through Measurement.run, so it executes on the core's lifecycle thread and the test blocks until
 * it finishes. Measurement.connect idles the main looper so the bound Stub's connection is
 * delivered, then drains the lifecycle thread. Each test instance owns one Stub, whose received
 * calls, configs and instance ids are what the assertions read. The shutdownExecutorOnConnect flag
 * is a static, shared value, so it is put back after every test.
 */
package app.analytics.service;

import static org.junit.Assert.*;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicReference;

import measurement.AppMeasurementCore;
import measurement.ConsentPolicy;
import measurement.FeatureFlags;
import measurement.MeasurementService;
import measurement.ServiceDelegate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 5 to 8 through a started core and its service delegate; the stand-in service connects on idle. */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {
    private final MeasurementService.Stub service = new MeasurementService.Stub();

    /**
     * The executor test turns the static flag on; resetting it here keeps that value away from the
     * other tests.
     */
    @After
    public void resetFlag() {
        FeatureFlags.shutdownExecutorOnConnect.value = false;
    }

    @Test
    public void onlyAChangedExternalIdRefreshesTheIdentity() throws Exception {
        AppMeasurementCore core = Measurement.start(service);
        Measurement.connect(core);
        // Seeds a known instance id so the assertions can tell whether job 5 replaced it.
        core.consentManager.appInstanceId.set("old");
        Measurement.run(core, new AnalyticsTask(core.consentManager, 5, "u1"));
        Measurement.run(core, new AnalyticsTask(core.consentManager, 5, "u1"));
        // Two runs with the same id "u1" leave the seeded value untouched, so repeating an
        // unchanged external id triggers no refresh.
        assertEquals("old", core.consentManager.appInstanceId.get());
        Measurement.run(core, new AnalyticsTask(core.consentManager, 5, "u2"));
        assertEquals("u2", core.appIdentity.externalId);
        // The Stub remembers one random id per app id, so asking it again returns the same id the
        // core fetched during the refresh.
        assertEquals(service.getAppInstanceId(core.serviceDelegate.buildAppRecord(false)), core.consentManager.appInstanceId.get());
    }

    @Test
    public void configFetchIsAnsweredOnceConnected() throws Exception {
        // The config is keyed by "app.main", the app id the core reports in its records.
        service.configs.put("app.main", "cfg");
        AppMeasurementCore core = Measurement.start(service);
        AtomicReference<Object> answer = new AtomicReference<>();
        Measurement.run(core, new AnalyticsTask(core.consentManager, 6, answer));
        // The core is not connected yet, so the fetch is held and no answer arrives.
        assertNull(answer.get());
        Measurement.connect(core);
        // The Stub answers with one entry per requested filter id, so this map shows the queued
        // fetch ran after connecting and asked for id 1 only.
        assertEquals(Map.of(1, "cfg"), answer.get());
    }

    @Test
    public void dmaPolicyIsStoredAndSentByPrecedence() throws Exception {
        AppMeasurementCore core = Measurement.start(service);
        Measurement.connect(core);
        ConsentPolicy policy = new ConsentPolicy(false, -20, true, null);
        // Source -20 is accepted: it is stored in preferences and sent to the connected service as
        // a reset with reason 0.
        Measurement.run(core, new AnalyticsTask(policy, 7, core.consentManager));
        assertEquals(policy.serialized, core.preferenceStore.preferences.getString("dma_consent_settings", null));
        assertEquals("reset 0 app.main " + policy.serialized, service.received.get(0));
        Measurement.run(core, new AnalyticsTask(new ConsentPolicy(true, 30, null, null), 7, core.consentManager));
        // Source 30 ranks below -20, so it is logged and dropped: the stored value is unchanged
        // and the service receives no second call.
        assertTrue(Measurement.logged("Lower precedence consent source ignored, proposed source: 30"));
        assertEquals(policy.serialized, core.preferenceStore.preferences.getString("dma_consent_settings", null));
        assertEquals(1, service.received.size());
        // Disconnecting first means the stronger policy cannot reach the service until the next
        // connect.
        Measurement.run(core, core.serviceDelegate::disconnect);
        ConsentPolicy stronger = new ConsentPolicy(true, -30, null, null);
        Measurement.run(core, new AnalyticsTask(stronger, 7, core.consentManager));
        Measurement.connect(core);
        // Source -30 outranks -20, and after reconnecting it arrives as an app record of kind 1
        // rather than as a reset.
        assertEquals("appRecord 1 app.main " + stronger.serialized, service.received.get(1));
    }

    @Test
    public void connectedBinderRunsQueuedTasksAndShutsTheExecutor() throws Exception {
        FeatureFlags.shutdownExecutorOnConnect.value = true;
        AppMeasurementCore core = Measurement.start(service);
        ServiceDelegate delegate = core.serviceDelegate;
        // Kept in a local because the delegate drops its own reference once the executor is shut
        // down.
        ExecutorService executor = delegate.executor;
        AtomicReference<Object> answer = new AtomicReference<>();
        Measurement.run(core, new AnalyticsTask(core.consentManager, 6, answer));
        // Job 8 hands the Stub straight to the connection as a bound binder, without going through
        // the main looper.
        Measurement.run(core, new AnalyticsTask(service, 8, delegate.connection));
        assertSame(service, delegate.binder);
        assertFalse(delegate.connection.connecting);
        // The fetch queued while disconnected has run now that a binder is set.
        assertNotNull(answer.get());
        assertTrue(executor.isShutdown());
        assertNull(delegate.executor);
        Measurement.run(core, new AnalyticsTask(new MeasurementService.Stub(), 8, delegate.connection));
        // A second binder delivered while one is already held does not replace the first.
        assertSame(service, delegate.binder);
    }
}
