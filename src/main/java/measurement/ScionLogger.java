/*
 * Wraps the Android log in named levels: each Level holds one priority, and its methods build the
 * message text and hand it to Log.println under the tag FA. Components reach these levels through
 * core.logger, as ServiceUtils and TriggerUriFetcher do.
 */
package measurement;

import android.util.Log;

/** Measurement log levels, written to the Android log under the tag FA. */
public final class ScionLogger extends Component {
    public final Level verbose = new Level(Log.VERBOSE);
    public final Level debug = new Level(Log.DEBUG);
    public final Level info = new Level(Log.INFO);
    /**
     * notice prints at INFO, the same priority as info, so the two cannot be told apart in the
     * log.
     */
    public final Level notice = new Level(Log.INFO);
    public final Level warning = new Level(Log.WARN);
    public final Level error = new Level(Log.ERROR);
    /**
     * internalError also prints at ERROR, the same as error.
     */
    public final Level internalError = new Level(Log.ERROR);

    public ScionLogger(AppMeasurementCore core) {
        super(core);
    }

    /**
     * Returns its argument unchanged, so a null appId gives null.
     */
    public static Object appIdKey(String appId) {
        return appId;
    }

    public static final class Level {
        private final int priority;

        Level(int priority) {
            this.priority = priority;
        }

        public void log(String message) {
            Log.println(priority, "FA", message);
        }

        /**
         * Appends ": " and the argument's string form, so logWithArg(3, "count") prints "count: 3"
         * and a null arg prints as null.
         */
        public void logWithArg(Object arg, String message) {
            log(message + ": " + arg);
        }

        public void logWithArgs(Object first, Object second, String message) {
            log(message + ": " + first + ", " + second);
        }
    }
}
