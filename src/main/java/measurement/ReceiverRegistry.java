/*
 * A bare Component: creating it counts it on the core, and initialize marks it ready.
 */
package measurement;

public final class ReceiverRegistry extends Component {
    public ReceiverRegistry(AppMeasurementCore core) {
        super(core);
    }
}
