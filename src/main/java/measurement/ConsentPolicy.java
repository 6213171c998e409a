/*
 * Holds a DMA consent policy together with its text form. The constructor builds that text eagerly
 * as source;statuses;regionApplies;details, with an empty field for each null. parse reverses the
 * format, and fromBundle reads only the ad user data status.
 */
package measurement;

import android.os.Bundle;

import java.util.EnumMap;
import java.util.Map;

/** A DMA consent policy, stored as its serialized text. */
public final class ConsentPolicy {
    public final EnumMap<ConsentType, ConsentStatus> statuses;
    public final int source;
    public final String serialized;

    public ConsentPolicy(EnumMap<ConsentType, ConsentStatus> statuses, int source, Boolean regionApplies, String details) {
        this.statuses = statuses;
        this.source = source;
        // Example: AD_USER_DATA granted, source 30, regionApplies true and no details give
        // "30;22;true;".
        serialized = source + ";" + ConsentStatus.encode(statuses) + ";" + (regionApplies == null ? "" : regionApplies) + ";" + (details == null ? "" : details);
    }

    public ConsentPolicy(Boolean adUserData, int source, Boolean regionApplies, String details) {
        // Map.of rejects null values, but ConsentStatus.of turns a null Boolean into
        // UNINITIALIZED, so the map always holds exactly one entry.
        this(new EnumMap<>(Map.of(ConsentType.AD_USER_DATA, ConsentStatus.of(adUserData))), source, regionApplies, details);
    }

    /** Nothing stored reads as an unset policy of source 100. */
    public static ConsentPolicy parse(String text) {
        if (text == null) {
            return new ConsentPolicy((Boolean) null, 100, null, null);
        }
        // The limit of 4 keeps any ';' inside the details in the last part. "30;22;true;" parses
        // to source 30, AD_USER_DATA granted, regionApplies true and null details. Text with fewer
        // than four parts throws ArrayIndexOutOfBoundsException.
        String[] parts = text.split(";", 4);
        return new ConsentPolicy(ConsentStatus.decode(parts[1]), Integer.parseInt(parts[0]), parts[2].isEmpty() ? null : Boolean.valueOf(parts[2]), parts[3].isEmpty() ? null : parts[3]);
    }

    public static ConsentPolicy fromBundle(int source, Bundle bundle) {
        return new ConsentPolicy(ConsentStatus.fromBundle(bundle, ConsentType.AD_USER_DATA), source, null, null);
    }

    public static Boolean adPersonalizationFrom(Bundle bundle) {
        Object value = bundle.get("allow_personalized_ads");
        // Any non-null value goes through toString, so only a case-insensitive "true" yields TRUE;
        // anything else, such as 1, yields FALSE.
        return value == null ? null : Boolean.valueOf(value.toString());
    }

    @Override
    public String toString() {
        return serialized;
    }
}
