/*
 * Argument guards that return the value unchanged, so a call can wrap an assignment.
 */
package common;

public final class Checks {
    public static <T> T requireNotNull(T value) {
        if (value == null) {
            throw new NullPointerException("null reference");
        }
        return value;
    }

    public static String requireNotEmpty(String value) {
        // Null and the empty string both throw IllegalArgumentException, not NullPointerException;
        // a blank string such as " " passes.
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        return value;
    }
}
