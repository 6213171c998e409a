/*
 * Bundles a reason code, an operation code and a result into an immutable event. Its toString line
 * is the text that BillingLogger writes to the log.
 */
package billing;

import com.android.billingclient.api.a_2;

/** A billing event: why, during which operation, and the result. */
public final class BillingEvents {
    private final int reason;
    private final int operation;
    private final a_2 result;

    private BillingEvents(int reason, int operation, a_2 result) {
        this.reason = reason;
        this.operation = operation;
        this.result = result;
    }

    public static BillingEvents create(int reason, int operation, a_2 result) {
        return new BillingEvents(reason, operation, result);
    }

    @Override
    public String toString() {
        // This dereferences result, so an event created with a null result throws
        // NullPointerException here. For example, reason 2 and operation 5 with result code 0 and
        // message "ok" print "reason 2, operation 5, result 0 ok".
        return "reason " + reason + ", operation " + operation + ", result " + result.code + " " + result.message;
    }
}
