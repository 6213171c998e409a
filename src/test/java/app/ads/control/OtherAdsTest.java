/*
 * Robolectric tests of the non-banner ad types against the local server, by the type number passed
 * to start: 3 interstitial, 5 popup, 9 overlay, 7 full ad from a given item, 6 custom ad in a
 * caller's view, 8 video and 4 close ad. They also cover the fallback placeholder and install
 * tracking for a clicked ad. Each test starts a manager and awaits 102 for a shown ad, 112 for a
 * loaded close ad or 101 for a failure. It then checks the container, dialog or view and the
 * requests the server received.
 */
package app.ads.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.VideoView;
import app.ads.model.AdItem;
import app.ads.model.AdState;
import app.ads.model.FullContainer;
import app.ads.model.InterstitialContainer;
import app.ads.model.OverlayContainer;
import app.ads.model.PopupContainer;
import app.ads.util.PrefStore;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

public class OtherAdsTest extends AdTestBase {
    @Test
    public void interstitialIsShownFullScreenOrReportedUnfilled() throws Exception {
        AdManager manager = start(3);
        await(102);
        // A type 3 ad sits in a FullContainer shown as a dialog, and the third request the server
        // received carries req=10.
        assertTrue(manager.adContainer instanceof FullContainer);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(server.received.get(2).contains("req=10"));

        got.clear();
        server.fill = false;
        start(3);
        assertEquals("No filled AD", await(101)[2]);
    }

    @Test
    public void popupAndOverlayShowTheAd() throws Exception {
        AdManager popup = start(5);
        await(102);
        assertTrue(popup.adContainer instanceof PopupContainer);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        got.clear();
        ShadowDialog.getLatestDialog().dismiss();
        AdManager overlay = start(9);
        await(102);
        assertTrue(overlay.adContainer instanceof OverlayContainer);
        FrameLayout content = activity.findViewById(android.R.id.content);
        // The overlay adds its WebView as the topmost child of the activity's content frame.
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof WebView);
    }

    @Test
    public void fullAdShowsTheGivenItem() throws Exception {
        AdItem item = new AdItem();
        item.html = "<b>given</b>";
        AdState state = new AdState(activity, "APP", 7);
        // An AdItem passed in extras under adItem is shown as given, so no /ad request is made.
        state.extras.put("adItem", item);
        start(state);
        await(102);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, server.count("/ad"));
    }

    @Test
    public void customAdIsShownInTheCallersView() throws Exception {
        WebView target = new WebView(activity);
        target.setId(4242);
        view.addView(target);
        AdState state = new AdState(activity, "APP", 6);
        // custom_type 2 with ret_data false sends ret_data=n, and main_image_id names the WebView
        // (id 4242) that receives the ad HTML.
        state.extras.put("custom_type", 2);
        state.extras.put("ret_data", false);
        state.extras.put("main_image_id", 4242);
        start(state);
        await(102);
        // The manager sets imageMode to "all" for this request.
        assertEquals("all", state.imageMode);
        assertTrue(shadowOf(target).getLastLoadDataWithBaseURL().data.contains("ad 1"));
        assertTrue(server.received.get(2).contains("ret_data=n"));

        got.clear();
        state = new AdState(activity, "APP", 6);
        // custom_type 4 comes back unfilled even though fill is still on, and fails with "No
        // filled AD".
        state.extras.put("custom_type", 4);
        start(state);
        assertEquals("No filled AD", await(101)[2]);
    }

    @Test
    public void videoAdIsPlayedOrReported() throws Exception {
        // withNetwork makes the ad request carry a network parameter.
        server.config.put("withNetwork", true);
        start(8);
        await(102);
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        // The video plays in the latest dialog's content view, from the server's /video/1.mp4, and
        // is already started.
        ShadowVideoView video = shadowOf((VideoView) content.getChildAt(0));
        assertEquals(server.url() + "/video/1.mp4", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertTrue(server.received.get(2).contains("ad_form=video_ad"));
        assertTrue(server.received.get(2).contains("&network="));

        got.clear();
        server.fill = false;
        start(8);
        assertEquals("No filled AD", await(101)[2]);
    }

    @Test
    public void closeAdIsPreloadedShownRestoredAndAskedAgain() throws Exception {
        server.config.put("closeRetryInterval", 60000);
        // The close ad is built and started by hand so that type 12 can be queued before
        // requestConfig. The 112 message then carries the preloaded ad's HTML.
        AdManager manager = new AdManager(new AdState(activity, "APP", 4));
        manager.start(this, view);
        manager.pendingTypes.add(12);
        manager.requestConfig(false);
        assertTrue(((String) await(112)[2]).contains("ad 1"));
        String stored = PrefStore.getString(activity, "CLOSEAD");
        // The stored CLOSEAD record ends with ::0::null::AD_ITEM_4. It is kept so it can be put
        // back later.
        assertTrue(stored.endsWith("::0::null::AD_ITEM_4"));

        got.clear();
        // Request 13 delivers the preloaded ad again as a 112 message.
        manager.request(13, false, false);
        assertTrue(((String) await(112)[2]).contains("ad 1"));

        // the retry timer (type 11) asks the server again after closeRetryInterval
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(61000));
        until(() -> server.count("/ad") == 2);

        got.clear();
        // Putting the saved record back gives request 14 an ad to show.
        PrefStore.putString(activity, "CLOSEAD", stored);
        // Request 14 shows the ad at once in an InterstitialContainer dialog with no progress bar,
        // sends 102 first, and clears CLOSEAD to an empty string.
        manager.request(14, true, false);
        InterstitialContainer container = (InterstitialContainer) manager.adContainer;
        assertTrue(container.dialog.isShowing());
        assertNull(container.progressBar);
        assertTrue(container.rootGroup.getChildAt(0) instanceof WebView);
        assertEquals(102, got.get(0)[0]);
        assertEquals("", PrefStore.getString(activity, "CLOSEAD"));
        // once shown, the next close ad is preloaded
        until(() -> server.count("/ad") == 3);
    }

    @Test
    public void closeAdMadeWithTheApplicationContextIsAskedAgain() throws Exception {
        server.config.put("closeRetryInterval", 60000);
        // The same flow with the application context instead of the activity. The retry after
        // 61000 ms still reaches the server.
        AdManager manager = new AdManager(new AdState(activity.getApplicationContext(), "APP", 4));
        manager.start(this, view);
        manager.pendingTypes.add(12);
        manager.requestConfig(false);
        await(112);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(61000));
        until(() -> server.count("/ad") == 2);
    }

    @Test
    public void placeholderFillsTheAdViewWhenNoAdComes() throws Exception {
        server.fill = false;
        AdState state = new AdState(activity, "APP", 1);
        // With hasFallback set and fill off, a placeholder view with a background is attached to
        // the ad view after the 101 failure.
        state.hasFallback = true;
        AdManager manager = start(state);
        await(101);
        until(() -> manager.placeholderView != null && manager.placeholderView.getParent() == view);
        assertTrue(manager.placeholderView.getBackground() != null);
    }

    @Test
    public void clickedInstallAdIsRecordedAndItsInstallReportedOnce() throws Exception {
        // The inventory gives the ad an install package and a referrer, so a click on it is
        // tracked.
        server.inventory.put("installPackage", "com.example.game");
        server.inventory.put("installReferrer", "campaign");
        AdManager manager = start(1);
        await(102);
        // The click opens the ad's /click/1 URL and adds an INSTALL_CHECK entry that begins with
        // ad1::.
        view.getChildAt(0).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertTrue(opened.getDataString().endsWith("/click/1"));
        List<String> entries = PrefStore.getList(activity, "INSTALL_CHECK");
        assertTrue(entries.get(0).startsWith("ad1::"));

        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.game";
        shadowOf(activity.getPackageManager()).installPackage(info);
        // Checks run after a reset, again straight away without a reset, and once more after
        // another reset. Exactly one installReport with the package and referrer follows, and the
        // list is left empty.
        AdFilter.lastInstallCheckTime = 0;
        manager.checkInstalls();
        manager.checkInstalls();
        AdFilter.lastInstallCheckTime = 0;
        manager.checkInstalls();
        until(() -> server.count("installReport") > 0);
        // The pause lets any further report arrive before the count is checked.
        Thread.sleep(100);
        assertEquals(1, server.count("installReport"));
        assertTrue(server.received.get(server.received.size() - 1).contains("package=com.example.game&referrer=campaign"));
        assertTrue(PrefStore.getList(activity, "INSTALL_CHECK").isEmpty());
    }
}
