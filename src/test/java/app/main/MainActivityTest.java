/*
 * Builds MainActivity through its full lifecycle, with a local AdServer that knows the app code
 * "APP". The test polls until the status view shows text, then checks the ad message, that the ad
 * view has children, and that measurement startup finished and the core is initialized. The server
 * is stopped and the property cleared even if an assertion fails.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adserver.AdServer;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Launches the app as its host does, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void launchStartsMeasurementAndShowsBanner() throws Exception {
        AdServer adServer = new AdServer().start();
        adServer.appCodes.add("APP");
        // The server address is set as a system property before the activity is built.
        System.setProperty("ads.server", adServer.url());
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            TextView status = activity.findViewById(R.id.status);
            // Runs at most 500 rounds, each idling the main looper for 10 ms and sleeping 10 ms of
            // real time so that background network threads can answer; the loop stops as soon as
            // the status has text, and waits about 10 s at most.
            for (int step = 0; step < 500 && status.getText().length() == 0; step++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                Thread.sleep(10);
            }
            assertEquals("Ad message 102 (null): null", status.getText().toString());
            assertTrue(((ViewGroup) activity.findViewById(R.id.ad_view)).getChildCount() > 0);
            assertTrue(activity.measurementCore.preferenceStore.startupDone.get());
            assertTrue(activity.measurementCore.initialized);
        } finally {
            // Stopping the server and clearing the property keep later tests from reaching this
            // server.
            adServer.stop();
            System.clearProperty("ads.server");
        }
    }
}
