package measurement;

import java.util.AbstractMap;
import java.util.Map;

/** A user property (name, value) of an app; a null value removes it. */
public final class EventRecord {
    public final String appId;
    public final Map.Entry<String, Object> property;

    public EventRecord(String appId, String name, Object value) {
        this.appId = appId;
        property = new AbstractMap.SimpleImmutableEntry<>(name, value);
    }
}
