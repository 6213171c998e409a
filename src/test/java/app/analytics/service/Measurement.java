package app.analytics.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import measurement.AppMeasurementCore;
import measurement.JobScheduling;
import measurement.MeasurementService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Test helpers: a started core, lifecycle-thread runs and the log. */
final class Measurement {
    /** Binds the service stand-in, builds the app's core and runs the startup task. */
    static AppMeasurementCore start(MeasurementService.Stub service) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MeasurementService.class), service);
        AppMeasurementCore core = new AppMeasurementCore(app);
        run(core, new AnalyticsTask(new JobScheduling(null, null), 2, core));
        return core;
    }

    /** Runs the task on the core's lifecycle thread and waits for it. */
    static void run(AppMeasurementCore core, Runnable task) throws Exception {
        FutureTask<Void> future = new FutureTask<>(task, null);
        core.lifecycle.handler.post(future);
        try {
            future.get(10, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            throw (Exception) e.getCause();
        }
    }

    /** Delivers pending service connections, then waits for the lifecycle thread. */
    static void connect(AppMeasurementCore core) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        run(core, () -> { });
    }

    static boolean logged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(item -> item.msg.contains(text));
    }
}
