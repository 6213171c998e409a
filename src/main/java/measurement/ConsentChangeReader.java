package measurement;

import android.text.TextUtils;

/** Reads the marker (the time) of the last consent change. */
public final class ConsentChangeReader {
    public final AppMeasurementCore core;

    ConsentChangeReader(AppMeasurementCore core) {
        this.core = core;
    }

    public boolean hasValue() {
        return !TextUtils.isEmpty(core.preferenceStore.changeMarker.get());
    }

    /** A marker older than a session is cleared. */
    public boolean shouldClear() {
        long age = System.currentTimeMillis() - Long.parseLong(core.preferenceStore.changeMarker.get());
        return age > (Long) FeatureFlags.sessionTimeout.get(null);
    }
}
