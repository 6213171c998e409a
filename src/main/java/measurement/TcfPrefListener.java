package measurement;

import android.content.SharedPreferences;

/** Hands changes of the TCF keys in the default preferences to the consent manager. */
public final class TcfPrefListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    private final ConsentManager manager;

    public TcfPrefListener(ConsentManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        if (key != null && key.startsWith("IABTCF_")) {
            manager.core.lifecycle.handler.post(manager.tcfHandler);
        }
    }
}
