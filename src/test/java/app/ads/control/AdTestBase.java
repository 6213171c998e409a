/*
 * Shared Robolectric setup for the ad tests. Each test gets a fresh AdServer, a focused Activity
 * whose content is a RelativeLayout, and the list got, which collects the messages that AdManager
 * sends back. Tests start managers through start, then block with await or until. These drive the
 * main looper and real time together, so both posted work and other threads move forward.
 */
package app.ads.control;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adserver.AdServer;
import android.app.Activity;
import android.os.Looper;
import android.widget.RelativeLayout;
import app.ads.model.AdState;
import app.ads.model.SdkSettings;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Runs AdManager against the stand-in server; the test is the receiver. */
@RunWith(RobolectricTestRunner.class)
public abstract class AdTestBase {
    AdServer server;
    Activity activity;
    RelativeLayout view;
    final List<Object[]> got = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new AdServer().start();
        // The server accepts only registered app codes; start(int) uses "APP".
        server.appCodes.add("APP");
        server.config.put("reloadSeconds", 60);
        // Sets the ads.server property to this server's URL; tearDown clears it again.
        System.setProperty("ads.server", server.url());
        // Static fields outlive a single test, so they are reset here. This keeps cached config
        // times, the shared timer, install-check times and the pause and quiet flags from carrying
        // over between tests.
        AdManager.lastConfigTime = 0;
        AdManager.sharedTimer = null;
        AdFilter.lastInstallCheckTime = 0;
        SdkSettings.paused = false;
        AdPolicy.instance().quiet = false;
        // setup() brings the activity to the resumed state, and windowFocusChanged(true) gives it
        // window focus.
        activity = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
        activity.setContentView(view = new RelativeLayout(activity));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("ads.server");
    }

    public void receiveMessage(int what, Object arg, Object text) {
        got.add(new Object[] {what, arg, text});
    }

    AdManager start(AdState state) {
        AdManager manager = new AdManager(state);
        manager.start(this, view);
        return manager;
    }

    AdManager start(int adType) {
        return start(new AdState(activity, "APP", adType));
    }

    /** Runs the main looper, 10 ms a step, until done (at most 500 steps). */
    void until(BooleanSupplier done) throws InterruptedException {
        for (int step = 0; step < 500 && !done.getAsBoolean(); step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // The real sleep lets threads outside the looper, such as the server's, make progress.
            // If done is still false after 500 steps, the assertTrue fails the test.
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Waits for message what; returns {what, arg, text}. */
    Object[] await(int what) throws InterruptedException {
        // Earlier messages stay in got and would match at once, which is why tests clear got
        // between phases.
        until(() -> got.stream().anyMatch(message -> (int) message[0] == what));
        return got.stream().filter(message -> (int) message[0] == what).findFirst().get();
    }
}
