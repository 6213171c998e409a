/*
 * Moves both broadcasts onto the lifecycle thread. Batch availability schedules an upload with the
 * uploadDelay flag; any other action starts a trigger-URI fetch, but only when the consent manager
 * has a fetcher.
 */
package measurement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Receives the service's TRIGGERS_AVAILABLE and BATCHES_AVAILABLE broadcasts. */
public final class TriggerReceiver extends BroadcastReceiver {
    private final AppMeasurementCore core;

    public TriggerReceiver(AppMeasurementCore core) {
        this.core = core;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // String.valueOf turns a null action into "null", which falls through to the trigger
        // branch instead of throwing.
        if (String.valueOf(intent.getAction()).endsWith("BATCHES_AVAILABLE")) {
            core.lifecycle.handler.post(() -> core.jobSchedulerManager.scheduleUpload((Long) FeatureFlags.uploadDelay.get(null)));
        } else if (core.consentManager.triggerUriFetcher != null) {
            core.consentManager.triggerUriFetcher.schedule(0);
        }
    }
}
