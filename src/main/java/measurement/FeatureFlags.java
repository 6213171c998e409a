/*
 * Static flag defaults shared across the process. Each FeatureFlag's value is volatile and can be
 * replaced at run time.
 */
package measurement;

public final class FeatureFlags {
    /**
     * ConsentChangeReader compares this with an age in milliseconds, so 1800000 is 30 minutes. It
     * must stay a Long for the cast there.
     */
    public static final FeatureFlag sessionTimeout = new FeatureFlag(1800000L);
    public static final FeatureFlag skipAdMobAppId = new FeatureFlag(false);
    public static final FeatureFlag batchUploads = new FeatureFlag(false);
    public static final FeatureFlag triggerUris = new FeatureFlag(false);
    public static final FeatureFlag uploadDelay = new FeatureFlag(10000L);
    public static final FeatureFlag triggerBootDelaySeconds = new FeatureFlag(90);
    public static final FeatureFlag shutdownExecutorOnConnect = new FeatureFlag(false);
}
