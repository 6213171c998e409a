/*
 * Three-valued consent status, with helpers that read statuses from a bundle and turn a status map
 * into a compact digit string and back.
 */
package measurement;

import android.os.Bundle;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

public enum ConsentStatus {
    UNINITIALIZED, DENIED, GRANTED;

    static ConsentStatus of(Boolean granted) {
        // null maps to UNINITIALIZED, which keeps a missing answer apart from a denial.
        return granted == null ? UNINITIALIZED : granted ? GRANTED : DENIED;
    }

    /** Reads "granted" or "denied" for each type from the bundle, under the type's lower-case name. */
    static EnumMap<ConsentType, ConsentStatus> fromBundle(Bundle bundle, ConsentType... types) {
        EnumMap<ConsentType, ConsentStatus> statuses = new EnumMap<>(ConsentType.class);
        for (ConsentType type : types) {
            String value = bundle.getString(type.name().toLowerCase(Locale.ROOT));
            // Any value other than exactly "granted" or "denied", including a missing key, stores
            // UNINITIALIZED.
            statuses.put(type, of("granted".equals(value) ? Boolean.TRUE : "denied".equals(value) ? Boolean.FALSE : null));
        }
        return statuses;
    }

    /** Two digits per entry: the type's and the status's ordinal. */
    static String encode(Map<ConsentType, ConsentStatus> statuses) {
        // An EnumMap iterates in ordinal order, so one holding AD_STORAGE granted and
        // ANALYTICS_STORAGE denied encodes as "0211". Each ordinal must stay a single digit.
        StringBuilder text = new StringBuilder();
        for (Map.Entry<ConsentType, ConsentStatus> entry : statuses.entrySet()) {
            text.append(entry.getKey().ordinal()).append(entry.getValue().ordinal());
        }
        return text.toString();
    }

    static EnumMap<ConsentType, ConsentStatus> decode(String text) {
        EnumMap<ConsentType, ConsentStatus> statuses = new EnumMap<>(ConsentType.class);
        // Reads the text two digits at a time; a trailing odd character is skipped and null gives
        // an empty map. "0211" decodes to AD_STORAGE granted and ANALYTICS_STORAGE denied. A digit
        // beyond the enum's ordinals throws ArrayIndexOutOfBoundsException.
        for (int i = 0; text != null && i + 1 < text.length(); i += 2) {
            statuses.put(ConsentType.values()[text.charAt(i) - '0'], values()[text.charAt(i + 1) - '0']);
        }
        return statuses;
    }
}
