/*
 * Runnable that asks the delegate's binder to reset with a given reason code. The app record it
 * sends is built only when the task runs.
 */
package measurement;

public final class ResetTask implements Runnable {
    private final ServiceDelegate delegate;
    private final int reason;

    public ResetTask(ServiceDelegate delegate, int reason) {
        this.delegate = delegate;
        this.reason = reason;
    }

    @Override
    public void run() {
        delegate.binder.reset(delegate.buildAppRecord(false), reason);
    }
}
