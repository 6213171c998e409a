/*
 * Wraps a JobScheduler that other code assigns, and schedules the upload job for the
 * measurement.MeasurementService component. Like AppIdentity, Component.initialize leaves it
 * uninitialized.
 */
package measurement;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;

public final class JobSchedulerManager extends Component {
    public JobScheduler jobScheduler;

    public JobSchedulerManager(AppMeasurementCore core) {
        super(core);
    }

    @Override
    boolean initializedByStartup() {
        return true;
    }

    /** 0 without a job scheduler, 1 when the upload service is not enabled, 2 when uploads can be scheduled. */
    public int getJobState() {
        return jobScheduler == null ? 0 : ServiceUtils.isServiceEnabled(core.context) ? 2 : 1;
    }

    public void scheduleUpload(Long delayMillis) {
        // Job id 119 is fixed, so scheduling again replaces any pending job with that id. The
        // delay is unboxed, so a null throws NullPointerException; the job waits for any network.
        jobScheduler.schedule(new JobInfo.Builder(119, new ComponentName(core.context, "measurement.MeasurementService"))
                .setMinimumLatency(delayMillis).setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY).build());
    }
}
