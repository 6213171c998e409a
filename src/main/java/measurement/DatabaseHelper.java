/*
 * Creates and opens the SQLite file measurement.db at schema version 1, and can empty every table
 * in it. Each table gets an app_id column. In apps that column is the primary key, with an active
 * flag beside it, and user_attributes adds name and value keyed on the pair.
 */
package measurement;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The local measurement database. */
public final class DatabaseHelper extends Component {
    /**
     * Tables are created in onCreate and emptied in clear in this order.
     */
    static final String[] TABLES = {"apps", "events", "events_snapshot", "user_attributes", "conditional_properties", "raw_events",
        "raw_events_metadata", "queue", "audience_filter_values", "main_event_params", "default_event_params", "trigger_uris", "upload_queue"};
    private final SQLiteOpenHelper helper;

    public DatabaseHelper(AppMeasurementCore core) {
        super(core);
        helper = new SQLiteOpenHelper(core.context, "measurement.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase database) {
                for (String table : TABLES) {
                    // For example, apps becomes "CREATE TABLE apps (app_id TEXT PRIMARY KEY,
                    // active INTEGER)". Tables other than apps and user_attributes get only
                    // app_id.
                    String columns = table.equals("apps") ? " PRIMARY KEY, active INTEGER"
                            : table.equals("user_attributes") ? ", name TEXT, value, PRIMARY KEY (app_id, name)" : "";
                    database.execSQL("CREATE TABLE " + table + " (app_id TEXT" + columns + ")");
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            }
        };
    }

    public SQLiteDatabase getDatabase() {
        // getWritableDatabase opens or creates the file on its first call and runs onCreate then.
        // It can block on disk, so it should not run on the main thread.
        return helper.getWritableDatabase();
    }

    /** Empties every table. */
    public void clear() {
        SQLiteDatabase database = getDatabase();
        for (String table : TABLES) {
            // A null where clause deletes every row; the tables themselves remain.
            database.delete(table, null, null);
        }
    }
}
