/*
 * Keeps a bound connection to the measurement service and runs ServiceBinder calls through it.
 * enqueue runs a task at once when binder is set; otherwise it queues the task and starts a bind.
 * A successful bind posts AnalyticsTask type 8 with the binder to the lifecycle handler, and
 * runPendingTasks drains the queue. Each task that enqueue runs directly restarts a 60-second idle
 * timer, and when the timer expires it posts disconnect back to the lifecycle thread. The
 * connection object's monitor guards binding, unbinding and its connecting flag.
 */
package measurement;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** The app's side of the remote measurement service: tasks run when it is connected, else wait for it. */
public final class ServiceDelegate extends Component {
    /**
     * Non-null only while connected. isConnected tests it, and the queued lambdas call through it.
     */
    public ServiceBinder binder;
    /** Runs the idle timer, which disconnects after a minute without tasks. */
    public ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    public final ServiceConnectionHolder connection = new ServiceConnectionHolder(this);
    private final List<Runnable> pendingTasks = new ArrayList<>();
    private Future<?> idleTimer;

    public ServiceDelegate(AppMeasurementCore core) {
        super(core);
    }

    public boolean isConnected() {
        checkThread();
        return binder != null;
    }

    public void resetIdleTimer() {
        // cancel(false) does not interrupt a timer that is already running, and only the most
        // recent timer is kept in idleTimer.
        if (idleTimer != null) {
            idleTimer.cancel(false);
        }
        if (executor != null) {
            // The timer thread only posts. disconnect itself, with its checkThread call, runs on
            // the lifecycle handler's thread.
            idleTimer = executor.schedule(() -> core.lifecycle.handler.post(this::disconnect), 60, TimeUnit.SECONDS);
        }
    }

    public void runPendingTasks() {
        checkThread();
        // The list is copied and cleared before anything runs. A task that adds to pendingTasks
        // therefore cannot change the list being iterated, and what it adds waits for the next
        // call.
        List<Runnable> tasks = new ArrayList<>(pendingTasks);
        pendingTasks.clear();
        for (Runnable task : tasks) {
            task.run();
        }
    }

    public void enqueue(Runnable task) {
        if (isConnected()) {
            task.run();
            resetIdleTimer();
        } else {
            pendingTasks.add(task);
            reconnect();
        }
    }

    public void disconnect() {
        checkThread();
        synchronized (connection) {
            try {
                // unbindService throws IllegalArgumentException when the connection is not
                // registered. Swallowing it lets disconnect be called in any state.
                core.context.unbindService(connection);
            } catch (IllegalArgumentException e) {
                // was not bound
            }
            // Resetting connecting lets the next reconnect start a fresh bind.
            connection.connecting = false;
            binder = null;
        }
    }

    public void reconnect() {
        checkThread();
        synchronized (connection) {
            // Binding is skipped while connected or while a bind is already in flight, so many
            // enqueue calls start only one bind.
            if (binder == null && !connection.connecting) {
                Intent intent = new Intent().setClassName(core.context, "measurement.MeasurementService");
                // bindService returns false when the bind cannot start. connecting then stays
                // false, so the next enqueue tries again.
                connection.connecting = core.context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            }
        }
    }

    public AppRecord buildAppRecord(boolean active) {
        // The third value is the stored dma_consent_settings string, or null when none is kept.
        return new AppRecord(core.getAppIdentity().packageName, active, core.preferenceStore.getPreferences().getString("dma_consent_settings", null));
    }

    public void requestAppInstanceId(AtomicReference<String> result) {
        AppRecord app = buildAppRecord(false);
        // result is set only when the task runs: immediately if connected, otherwise after a bind
        // completes and the queue is drained.
        enqueue(() -> result.set(binder.getAppInstanceId(app)));
    }

    /** Sends a config kept for the service, then drops it from the preferences. */
    public void sendStoredConfig(String config) {
        if (config != null) {
            AppRecord app = buildAppRecord(false);
            enqueue(() -> {
                binder.sendConfig(app, config);
                // The stored config is cleared only after sendConfig returns, so a call that
                // throws leaves it in the preferences.
                core.preferenceStore.pendingServiceConfig.set(null);
            });
        }
    }

    /** A connected service takes consent changes directly. */
    public boolean supportsDirectConsent() {
        return isConnected();
    }

    public boolean isServiceAvailable() {
        return ServiceUtils.isServiceEnabled(core.context);
    }
}
