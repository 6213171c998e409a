/*
 * Writes each billing event's text to the Android log at info level, under the tag BillingLogger.
 */
package billing;

import android.util.Log;

public final class BillingLogger {
    public void log(BillingEvents event) {
        Log.i("BillingLogger", event.toString());
    }
}
