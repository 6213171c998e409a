/*
 * Immutable snapshot of an app id, its active flag and a DMA consent string that may be null.
 */
package measurement;

public final class AppRecord {
    public final String appId;
    public final boolean active;
    public final String dmaConsent;

    public AppRecord(String appId, boolean active, String dmaConsent) {
        this.appId = appId;
        this.active = active;
        this.dmaConsent = dmaConsent;
    }
}
