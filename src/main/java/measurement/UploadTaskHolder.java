/*
 * Carries one EventBatcher to the tasks built with it, as DataJobsTest does with AnalyticsTask.
 */
package measurement;

public final class UploadTaskHolder {
    public final EventBatcher batcher;

    public UploadTaskHolder(EventBatcher batcher) {
        this.batcher = batcher;
    }
}
