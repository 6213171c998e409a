/*
 * Abstract Component subtype that ConsentManager extends; it adds no behavior of its own.
 */
package measurement;

public abstract class ConsentBase extends Component {
    ConsentBase(AppMeasurementCore core) {
        super(core);
    }
}
