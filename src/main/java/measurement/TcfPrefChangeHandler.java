/*
 * A Runnable that asks the consent manager to reload its TCF data each time it runs.
 */
package measurement;

public final class TcfPrefChangeHandler implements Runnable {
    private final ConsentManager manager;

    public TcfPrefChangeHandler(ConsentManager manager, AppMeasurementCore core, int kind) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.refreshTcfData();
    }
}
