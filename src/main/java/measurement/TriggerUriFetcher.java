/*
 * Posts itself to the lifecycle handler. When run, it counts the trigger_uris rows whose app_id is
 * the app's package name and logs that count at verbose level.
 */
package measurement;

import android.database.DatabaseUtils;

/** Fetches the app's trigger URIs from the local database. */
public final class TriggerUriFetcher implements Runnable {
    private final AppMeasurementCore core;

    public TriggerUriFetcher(ConsentManager manager, AppMeasurementCore core) {
        this.core = core;
    }

    public void schedule(long delayMillis) {
        // Each call posts another run; the handler does not merge repeated posts of the same
        // runnable.
        core.lifecycle.handler.postDelayed(this, delayMillis);
    }

    @Override
    public void run() {
        String[] appId = {core.getAppIdentity().packageName};
        long count = DatabaseUtils.queryNumEntries(core.getLocalStore().getDatabase(), "trigger_uris", "app_id=?", appId);
        core.logger.verbose.logWithArg(count, "Fetched trigger URIs. count");
    }
}
