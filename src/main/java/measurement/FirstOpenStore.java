package measurement;

/** A time kept in the measurement preferences; 0 when none is stored. */
public final class FirstOpenStore {
    private final PreferenceStore store;
    private final String key;

    FirstOpenStore(PreferenceStore store, String key) {
        this.store = store;
        this.key = key;
    }

    public long get() {
        return store.preferences.getLong(key, 0);
    }

    public void set(long value) {
        store.preferences.edit().putLong(key, value).apply();
    }
}
