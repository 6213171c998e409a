/*
 * Owns the measurement SharedPreferences and the small stores that each read and write one key in
 * it. The preferences field is public and not set here, so every store and getter needs it
 * assigned first. Consent settings are rebuilt on each call from an encoded string and a source.
 */
package measurement;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.concurrent.atomic.AtomicBoolean;

/** The measurement preferences and the stores on them. */
public final class PreferenceStore extends Component {
    public SharedPreferences preferences;
    public boolean hasBeenOpened;
    public SessionTimer sessionTimer;
    /**
     * These stores hold this object rather than the preferences, so they see a later assignment of
     * the preferences field.
     */
    public final FirstOpenStore firstOpen = new FirstOpenStore(this, "first_open_time");
    public final RemoteConfigState appInstanceId = new RemoteConfigState(this, "app_instance_id");
    public final RemoteConfigState featureRollouts = new RemoteConfigState(this, "feature_rollouts");
    public final RemoteConfigState adPersonalization = new RemoteConfigState(this, "allow_personalized_ads");
    public final RemoteConfigState changeMarker = new RemoteConfigState(this, "consent_change_time");
    public final RemoteConfigState pendingServiceConfig = new RemoteConfigState(this, "pending_service_config");
    public final AtomicBoolean startupDone = new AtomicBoolean();

    public PreferenceStore(AppMeasurementCore core) {
        super(core);
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    /** The app's default preferences, where TCF data lives. */
    public SharedPreferences getDefaultPreferences() {
        // Unlike preferences, this is obtained on each call from the application context.
        return PreferenceManager.getDefaultSharedPreferences(core.context);
    }

    public ConsentSettings getConsentSettings() {
        // With nothing stored, this gives an empty status map and source 100, and hasPrecedence
        // lets any source of 100 or lower replace it. Stored "0211" with source 30 gives
        // AD_STORAGE granted and ANALYTICS_STORAGE denied, from source 30.
        return new ConsentSettings(ConsentStatus.decode(preferences.getString("consent_settings", null)), preferences.getInt("consent_source", 100));
    }

    public void setDeferredCollection(boolean deferred) {
        // apply writes in the background, while readers of this preferences object see the flag at
        // once.
        preferences.edit().putBoolean("deferred_analytics_collection", deferred).apply();
    }
}
