package measurement;

import android.os.Bundle;

import java.util.EnumMap;

/** Storage consent statuses and the source that set them. */
public final class ConsentSettings {
    public final EnumMap<ConsentType, ConsentStatus> statuses;
    public final int source;

    public ConsentSettings(EnumMap<ConsentType, ConsentStatus> statuses, int source) {
        this.statuses = statuses;
        this.source = source;
    }

    public ConsentSettings(int source) {
        this(new EnumMap<>(ConsentType.class), source);
    }

    /** A lower source wins over a higher one; 100 stands for nothing stored. */
    public static boolean hasPrecedence(int proposed, int stored) {
        return proposed <= stored;
    }

    public static ConsentSettings fromBundle(int source, Bundle bundle) {
        return new ConsentSettings(ConsentStatus.fromBundle(bundle, ConsentType.AD_STORAGE, ConsentType.ANALYTICS_STORAGE), source);
    }

    /** Only a denial withholds consent; an unset status does not. */
    public boolean isGranted(ConsentType type) {
        return statuses.get(type) != ConsentStatus.DENIED;
    }
}
