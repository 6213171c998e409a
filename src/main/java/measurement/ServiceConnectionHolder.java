/*
 * Receives the bind callbacks for the measurement service and moves their effects onto the
 * lifecycle handler's thread, where ServiceDelegate reads and writes its binder field.
 */
package measurement;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.analytics.service.AnalyticsTask;

/** The connection to the remote service; a connect posts AnalyticsTask type 8 to the lifecycle thread. */
public final class ServiceConnectionHolder implements ServiceConnection {
    public boolean connecting;
    public final ServiceDelegate service;

    ServiceConnectionHolder(ServiceDelegate service) {
        this.service = service;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // A binder that does not implement ServiceBinder is ignored, and nothing is posted.
        if (binder instanceof ServiceBinder) {
            service.core.lifecycle.handler.post(new AnalyticsTask(binder, 8, this));
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Clearing binder through the handler keeps writes to the field on the lifecycle thread.
        // After that, enqueue queues its tasks and binds again.
        service.core.lifecycle.handler.post(() -> service.binder = null);
    }
}
