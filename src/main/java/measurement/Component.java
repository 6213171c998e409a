package measurement;

/** Base of the measurement components: counted when created, counted again once initialized. */
public abstract class Component {
    public final AppMeasurementCore core;
    public boolean initialized;

    Component(AppMeasurementCore core) {
        this.core = core;
        core.componentCount++;
    }

    /** True where the startup task initializes the component itself. */
    boolean initializedByStartup() {
        return false;
    }

    public void initialize() {
        if (initialized) {
            throw new IllegalStateException("Can't initialize twice");
        }
        if (!initializedByStartup()) {
            core.initializedComponents.incrementAndGet();
            initialized = true;
        }
    }

    public void checkThread() {
        core.lifecycle.checkThread();
    }

    public void checkInitialized() {
        if (!initialized) {
            throw new IllegalStateException("Not initialized");
        }
    }
}
