/*
 * Reads and writes one string key in PreferenceStore's preferences; get returns null when the key
 * is unset.
 */
package measurement;

/** A string kept in the measurement preferences. */
public final class RemoteConfigState {
    private final PreferenceStore store;
    private final String key;

    RemoteConfigState(PreferenceStore store, String key) {
        this.store = store;
        this.key = key;
    }

    public String get() {
        return store.preferences.getString(key, null);
    }

    public void set(String value) {
        // Storing null removes the key, so a following get returns null.
        store.preferences.edit().putString(key, value).apply();
    }
}
