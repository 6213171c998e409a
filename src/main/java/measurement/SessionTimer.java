/*
 * Keeps a timeout, fixed at construction, and the time of the last reset.
 */
package measurement;

import android.os.SystemClock;

public final class SessionTimer {
    final long timeout;
    long startedAt;

    public SessionTimer(PreferenceStore store, long timeout) {
        this.timeout = timeout;
    }

    public void reset() {
        // elapsedRealtime counts from boot, including sleep, so changes to the wall clock do not
        // move it.
        startedAt = SystemClock.elapsedRealtime();
    }
}
