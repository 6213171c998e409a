/*
 * Runnable that forwards one app record and an int kind to the delegate's binder. It reads binder
 * when run, not when the task is constructed.
 */
package measurement;

public final class AppRecordTask implements Runnable {
    private final ServiceDelegate delegate;
    private final AppRecord app;
    private final int kind;

    public AppRecordTask(ServiceDelegate delegate, AppRecord app, int kind) {
        this.delegate = delegate;
        this.app = app;
        this.kind = kind;
    }

    @Override
    public void run() {
        delegate.binder.sendAppRecord(app, kind);
    }
}
