package measurement;

/** A flag with its default value, which a later setting may replace. */
public final class FeatureFlag {
    public volatile Object value;

    FeatureFlag(Object value) {
        this.value = value;
    }

    public Object get(String appId) {
        return value;
    }
}
