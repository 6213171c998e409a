/*
 * Stores app rows and per-app user properties through DatabaseHelper's writable database. Rows are
 * keyed by app id, and the writes use CONFLICT_REPLACE, so a second write for the same key
 * overwrites the first. checkReady requires an initialized DatabaseHelper and the measurement
 * worker thread.
 */
package measurement;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/** Reads and writes apps and their user properties in the local database. */
public final class EventBatcher {
    public final DatabaseHelper database;
    public List pendingItems;
    public List pendingItemsCopy;

    public EventBatcher(DatabaseHelper database) {
        this.database = database;
    }

    public static void ensureInitialized(DatabaseHelper database) {
        AppMeasurementCore.ensureInitialized(database);
    }

    public void checkReady() {
        // Throws IllegalStateException if the database component is missing or uninitialized, and
        // then if the caller is not on the measurement handler thread.
        ensureInitialized(database);
        database.checkThread();
    }

    public AppRecord findApp(String appId) {
        try (Cursor cursor = database.getDatabase().rawQuery("SELECT active FROM apps WHERE app_id=?", new String[] {appId})) {
            // Returns null when no row matches. A stored active of 0 reads as false, and the DMA
            // consent is always null here; try-with-resources closes the cursor.
            return cursor.moveToFirst() ? new AppRecord(appId, cursor.getInt(0) != 0, null) : null;
        }
    }

    public void setProperty(EventRecord record, AppRecord app) {
        ContentValues values = new ContentValues();
        values.put("app_id", app.appId);
        values.put("name", record.property.getKey());
        // The value is stored as its toString text, so a null value throws NullPointerException
        // here; removal goes through removeProperty.
        values.put("value", record.property.getValue().toString());
        // CONFLICT_REPLACE relies on the (app_id, name) primary key, so setting the same name
        // twice leaves one row with the newer value.
        database.getDatabase().insertWithOnConflict("user_attributes", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void removeProperty(EventRecord record, AppRecord app) {
        database.getDatabase().delete("user_attributes", "app_id=? AND name=?", new String[] {app.appId, record.property.getKey()});
    }

    public void initializeApp(AppRecord app) {
        ContentValues values = new ContentValues();
        values.put("app_id", app.appId);
        // The boolean is stored as 1 or 0 in the INTEGER column, which matches findApp's != 0
        // test.
        values.put("active", app.active);
        database.getDatabase().insertWithOnConflict("apps", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
