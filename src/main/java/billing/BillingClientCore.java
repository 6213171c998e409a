/*
 * Holds the one BillingLogger that billing code passes its events to; it is set once, at
 * construction.
 */
package billing;

public final class BillingClientCore {
    public final BillingLogger logger;

    public BillingClientCore(BillingLogger logger) {
        this.logger = logger;
    }
}
