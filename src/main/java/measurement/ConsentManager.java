/*
 * Writes consent choices into the measurement preferences and keeps the consent that the current
 * session uses. Storage consent and the DMA policy are saved as encoded strings. The TCF string is
 * copied from the default preferences, and the ad-personalization user property is mirrored into
 * its own preference.
 */
package measurement;

import java.util.concurrent.atomic.AtomicReference;

public final class ConsentManager extends ConsentBase {
    /**
     * Shared holder for the app instance id; AppIdentity.refresh hands this reference to the
     * remote service.
     */
    public final AtomicReference<String> appInstanceId = new AtomicReference<>();
    public final ConsentChangeReader changeReader;
    public TcfPrefListener tcfListener;
    public TcfPrefChangeHandler tcfHandler;
    public TriggerUriFetcher triggerUriFetcher;
    /** The consent this session runs with. */
    ConsentSettings consent;

    public ConsentManager(AppMeasurementCore core) {
        super(core);
        changeReader = new ConsentChangeReader(core);
    }

    /** Stores the settings for later starts; with apply, this session takes them too. */
    public void setConsent(ConsentSettings settings, boolean apply) {
        // apply writes to disk asynchronously, but the in-memory SharedPreferences shows the
        // change at once, so a following getConsentSettings call already sees the new statuses and
        // source.
        core.preferenceStore.getPreferences().edit().putString("consent_settings", ConsentStatus.encode(settings.statuses))
                .putInt("consent_source", settings.source).apply();
        if (apply) {
            applyStoredConsent(settings);
        }
    }

    public void applyStoredConsent(ConsentSettings settings) {
        // Only the in-memory consent changes here; unlike setConsent, nothing is persisted.
        consent = settings;
    }

    public void setDmaConsent(ConsentPolicy policy, boolean fromStartup) {
        core.preferenceStore.getPreferences().edit().putString("dma_consent_settings", policy.serialized).apply();
    }

    public void setUserProperty(String origin, String name, String value, boolean fromApp, long time) {
        // Only the allow_personalized_ads property is stored; any other name is ignored.
        if ("allow_personalized_ads".equals(name)) {
            core.preferenceStore.adPersonalization.set(value);
        }
    }

    /** Keeps the TCF string from the default preferences in the measurement preferences. */
    public void refreshTcfData() {
        // Throws unless it is called on the measurement handler thread.
        checkThread();
        String tcfString = core.preferenceStore.getDefaultPreferences().getString("IABTCF_TCString", null);
        // When the default preferences have no TCF string, null is written, and SharedPreferences
        // treats a null string as removing the key.
        core.preferenceStore.getPreferences().edit().putString("stored_tcf_param", tcfString).apply();
    }

    /** A session starts now. */
    public void onMeasurementEnabled() {
        core.preferenceStore.sessionTimer.reset();
    }
}
