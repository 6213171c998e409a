/*
 * Owns a session timer whose timeout is read once from the sessionTimeout flag at construction.
 */
package measurement;

public final class UserDataTracker extends Component {
    public final SessionTimer activityTimer;

    public UserDataTracker(AppMeasurementCore core) {
        super(core);
        activityTimer = new SessionTimer(core.preferenceStore, (Long) FeatureFlags.sessionTimeout.get(null));
    }
}
