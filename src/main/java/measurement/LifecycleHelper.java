/*
 * Starts a dedicated HandlerThread named measurement when constructed and exposes a Handler on its
 * looper. checkThread lets components assert that they run on that thread.
 */
package measurement;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/** The thread that the measurement work runs on. */
public final class LifecycleHelper extends Component {
    public final Handler handler;

    public LifecycleHelper(AppMeasurementCore core) {
        super(core);
        HandlerThread thread = new HandlerThread("measurement");
        // getLooper returns null for a thread that has not been started, so start must come first.
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    @Override
    public void checkThread() {
        // Component.checkThread delegates here, so every component checks against this one looper.
        if (Looper.myLooper() != handler.getLooper()) {
            throw new IllegalStateException("Call expected from worker thread");
        }
    }
}
