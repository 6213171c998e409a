/*
 * A component with no behaviour beyond passing its core to Component.
 */
package measurement;

public final class WatchdogTask extends Component {
    public WatchdogTask(AppMeasurementCore core) {
        super(core);
    }
}
