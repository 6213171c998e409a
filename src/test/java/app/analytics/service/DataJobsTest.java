/*
 * Robolectric tests of AnalyticsTask jobs 3 and 4, run through Measurement on the core's local
 * database. JUnit makes a new instance for each test, so every test starts its own core in the
 * field initializers. Each test seeds tables with raw SQL, runs a job, then counts rows per
 * app_id.
 */
package app.analytics.service;

import static org.junit.Assert.*;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;

import measurement.AppMeasurementCore;
import measurement.AppRecord;
import measurement.EventBatcher;
import measurement.EventRecord;
import measurement.MeasurementService;
import measurement.UploadTaskHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 3 and 4 on the local database of a started core. */
@RunWith(RobolectricTestRunner.class)
public class DataJobsTest {
    private final AppMeasurementCore core = start();
    private final SQLiteDatabase database = core.getLocalStore().getDatabase();
    private final UploadTaskHolder holder = new UploadTaskHolder(new EventBatcher(core.getLocalStore()));

    private static AppMeasurementCore start() {
        try {
            return Measurement.start(new MeasurementService.Stub());
        } catch (Exception e) {
            // Checked exceptions from start are turned into AssertionError so the field
            // initializer can call it.
            throw new AssertionError(e);
        }
    }

    private long count(String table, String appId) {
        return DatabaseUtils.queryNumEntries(database, table, "app_id=?", new String[] {appId});
    }

    @Test
    public void userPropertyIsWrittenAndRemoved() throws Exception {
        database.execSQL("INSERT INTO apps (app_id, active) VALUES ('a', 1)");
        // Job 3 stores the property only for an app present in apps. 'a' gets value 5; 'b', which
        // has no apps row, gets no row at all.
        Measurement.run(core, new AnalyticsTask(new EventRecord("a", "level", 5L), 3, holder));
        Measurement.run(core, new AnalyticsTask(new EventRecord("b", "level", 5L), 3, holder));
        assertEquals("5", DatabaseUtils.stringForQuery(database, "SELECT value FROM user_attributes WHERE app_id='a' AND name='level'", null));
        assertEquals(0, count("user_attributes", "b"));
        // A null value removes the property.
        Measurement.run(core, new AnalyticsTask(new EventRecord("a", "level", null), 3, holder));
        assertEquals(0, count("user_attributes", "a"));
    }

    @Test
    public void resetDeletesTheAppsRowsAndReinitializesAnActiveApp() throws Exception {
        for (String table : Arrays.asList("apps", "events", "queue", "trigger_uris")) {
            database.execSQL("INSERT INTO " + table + " (app_id) VALUES ('a'), ('b')");
        }
        database.execSQL("INSERT INTO user_attributes (app_id, name) VALUES ('a', 'n')");
        // pendingItems is set so the test can see the reset copy it into pendingItemsCopy.
        holder.batcher.pendingItems = Arrays.asList("p");
        Measurement.run(core, new AnalyticsTask(new AppRecord("a", true, null), 4, holder));
        // The count of 5 is a's rows: one each in apps, events, queue and trigger_uris, plus one
        // user attribute.
        assertTrue(Measurement.logged("Reset analytics data. app, records: a, 5"));
        assertEquals(Arrays.asList("p"), holder.batcher.pendingItemsCopy);
        assertEquals(0, count("events", "a") + count("queue", "a") + count("trigger_uris", "a") + count("user_attributes", "a"));
        // Because 'a' is active, the reset leaves it with one fresh apps row.
        assertEquals(1, count("apps", "a"));
        // The four rows for 'b' are untouched by the reset of 'a'.
        assertEquals(4, count("apps", "b") + count("events", "b") + count("queue", "b") + count("trigger_uris", "b"));
        // Resetting an inactive app removes its apps row without recreating it.
        Measurement.run(core, new AnalyticsTask(new AppRecord("b", false, null), 4, holder));
        assertEquals(0, count("apps", "b"));
    }
}
