/*
 * Robolectric tests of banner ads (type 1) against the local server. They cover a full start that
 * fetches config, runs the apt check and shows a WebView banner. They also cover failure reports
 * for no fill, an unknown app code and a stopped server, the banner interval, the gates that stop
 * a request, and a view that cannot hold the banner. Message 102 marks a shown ad; 101 marks a
 * failure whose arg is a code and whose text is the reason.
 */
package app.ads.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.os.PowerManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import app.ads.model.AdConfig;
import app.ads.model.AdRequestTask;
import app.ads.model.AdState;
import app.ads.model.RetryTimer;
import app.ads.model.SdkSettings;
import app.ads.util.PrefStore;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;

public class BannerJobsTest extends AdTestBase {
    @Test
    public void startFetchesOrReadsConfigChecksAptAndShowsBanner() throws Exception {
        AdManager manager = start(1);
        // The start also ran the apt check, which stores a serial beginning with "serial-" and a
        // check time.
        await(102);
        assertEquals(60, manager.state.config.reloadSeconds);
        assertTrue(PrefStore.getString(activity, "APT_SERIAL").startsWith("serial-"));
        assertTrue(PrefStore.getLong(activity, "APT_CHECK_TIME") > 0);
        assertTrue(view.getChildAt(0) instanceof WebView);
        assertTrue(PrefStore.getString(activity, "BANNERAD").endsWith("::AD_ITEM_1"));
        assertTrue(manager.pendingTask instanceof RetryTimer);
        assertEquals(2, manager.pendingTask.type);
        assertEquals(1, server.count("/ad"));

        // a fresh config is read from the cache file that the fetch wrote
        File[] cache = activity.getCacheDir().listFiles((dir, name) -> name.startsWith("xconf"));
        // The fetch left an xconf file in the cache holding reloadSeconds 60. Rewriting it to 77
        // shows which source the next start reads.
        assertTrue(Files.readString(cache[0].toPath()).contains("\"reloadSeconds\":60"));
        Files.writeString(cache[0].toPath(), "{\"reloadSeconds\":77}");
        got.clear();
        manager = start(1);
        await(102);
        assertEquals(77, manager.state.config.reloadSeconds);
        // The server still counts only one config request, so the second start read the cached
        // file instead of fetching.
        assertEquals(1, server.count("conf"));
    }

    @Test
    public void noFillInvalidCodeAndUnreachableServerAreReported() throws Exception {
        server.fill = false;
        start(1);
        assertEquals("No filled AD", await(101)[2]);
        // With fill off, the failure carries code 200 and is the first message received.
        assertEquals(200, got.get(0)[1]);

        // the config comes from the cache written above; the ad request meets an unknown code
        got.clear();
        // Marking the config as just loaded makes the next start skip the config fetch.
        AdManager.lastConfigTime = System.currentTimeMillis();
        // "NEW" is not among the server's app codes, so the ad request is answered with 400.
        start(new AdState(activity, "NEW", 1));
        Object[] message = await(101);
        assertEquals(400, message[1]);
        assertEquals("Invalid APPCODE", message[2]);
        assertEquals(1, server.count("conf"));

        got.clear();
        // With the server stopped, the connection fails and is reported as -100 with the exception
        // text.
        server.stop();
        start(1);
        message = await(101);
        assertEquals(-100, message[1]);
        assertTrue(((String) message[2]).contains("refused"));
    }

    @Test
    public void bannerWithinIntervalIsRefusedOrRestored() throws Exception {
        server.config.put("bannerInterval", 600000);
        AdManager manager = start(1);
        await(102);
        got.clear();
        // With lastRequestTime cleared and a 600000 ms bannerInterval, the reload right after a
        // shown banner is refused with -200.
        manager.lastRequestTime = 0;
        manager.loadAd(false, false);
        assertEquals(-200, await(101)[1]);

        got.clear();
        // With retryEnabled on and the view emptied, the refused reload shows the banner again.
        // /ad is still counted once, so no new request was made.
        manager.state.config.retryEnabled = true;
        manager.lastRequestTime = 0;
        view.removeAllViews();
        manager.loadAd(false, false);
        await(102);
        assertTrue(view.getChildAt(0) instanceof WebView);
        assertEquals(1, server.count("/ad"));
    }

    @Test
    public void gatesStopTheBannerRequest() {
        // The manager is built without start and its view is set directly, so each loadAd below
        // runs only the gate checks.
        AdState state = new AdState(activity, "APP", 1);
        state.config = new AdConfig();
        AdManager manager = new AdManager(state);
        manager.state.view = view;
        PowerManager power = activity.getSystemService(PowerManager.class);
        KeyguardManager keyguard = activity.getSystemService(KeyguardManager.class);
        // Each gate is set on its own and cleared before the next, so each assertStopped checks
        // one cause: screen off, restricted input, paused SDK, disabled config, then quiet policy.
        shadowOf(power).setIsInteractive(false);
        assertStopped(manager);
        shadowOf(power).setIsInteractive(true);
        shadowOf(keyguard).setinRestrictedInputMode(true);
        assertStopped(manager);
        shadowOf(keyguard).setinRestrictedInputMode(false);
        SdkSettings.paused = true;
        assertStopped(manager);
        SdkSettings.paused = false;
        state.config.enabled = false;
        assertStopped(manager);
        state.config.enabled = true;
        AdPolicy.instance().quiet = true;
        assertStopped(manager);
        AdPolicy.instance().quiet = false;
        // With every gate open, loadAd leaves an AdRequestTask pending and no message has been
        // sent yet.
        manager.loadAd(false, false);
        assertTrue(manager.pendingTask instanceof AdRequestTask);
        assertTrue(got.isEmpty());
    }

    private void assertStopped(AdManager manager) {
        manager.loadAd(false, false);
        // A stopped request leaves a task of type 4 rather than an AdRequestTask.
        assertEquals(4, manager.pendingTask.type);
        assertFalse(manager.pendingTask instanceof AdRequestTask);
    }

    @Test
    public void bannerThatCannotBeShownIsReported() throws Exception {
        // Started with a FrameLayout instead of the RelativeLayout, the banner fails with a
        // ClassCastException, reported as -100.
        new AdManager(new AdState(activity, "APP", 1)).start(this, new FrameLayout(activity));
        Object[] message = await(101);
        assertEquals(-100, message[1]);
        assertTrue(((String) message[2]).contains("ClassCastException"));
    }
}
