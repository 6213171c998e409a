/*
 * Runnable that asks the delegate's binder for the config of an app, restricted by a filter list,
 * and publishes the answer through an AtomicReference that it shares with the caller.
 */
package measurement;

import java.util.concurrent.atomic.AtomicReference;

public final class ConfigFetchTask implements Runnable {
    private final ServiceDelegate delegate;
    private final AtomicReference<Object> result;
    private final AppRecord app;
    private final FilterList filters;

    public ConfigFetchTask(ServiceDelegate delegate, AtomicReference<Object> result, AppRecord app, FilterList filters) {
        this.delegate = delegate;
        this.result = result;
        this.app = app;
        this.filters = filters;
    }

    @Override
    public void run() {
        // The caller sees the fetched value only after run has executed; until then the reference
        // keeps whatever it held before.
        result.set(delegate.binder.fetchConfig(app, filters));
    }
}
