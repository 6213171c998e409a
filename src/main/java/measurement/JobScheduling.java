package measurement;

import com.google.android.gms.internal.measurement.j0_2;

/** What the program hands the startup task. */
public final class JobScheduling {
    public final j0_2 initParams;
    public final Object settings;

    public JobScheduling(j0_2 initParams, Object settings) {
        this.initParams = initParams;
        this.settings = settings;
    }
}
