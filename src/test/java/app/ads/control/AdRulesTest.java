/*
 * Robolectric tests of the rules that drop or delay ads: filtering ads for installed apps,
 * expiring install-check entries, deciding when the apt check is due, and checking orientation.
 * Each test builds an AdManager through manager() without starting it, then calls the rule
 * directly against hand-set preferences or shadow package and activity state.
 */
package app.ads.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import app.ads.model.AdConfig;
import app.ads.model.AdItem;
import app.ads.model.AdState;
import app.ads.util.PrefStore;
import java.util.Arrays;
import org.junit.Test;

public class AdRulesTest extends AdTestBase {
    private AdManager manager() {
        AdState state = new AdState(activity, "APP", 1);
        state.config = new AdConfig();
        return new AdManager(state);
    }

    @Test
    public void installedAppsAdsAreDroppedAndStaleInstallEntriesExpire() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.owned";
        // Registering the package with the shadow package manager makes it count as installed.
        shadowOf(activity.getPackageManager()).installPackage(info);
        AdManager manager = manager();
        AdItem item = new AdItem();
        item.installPackage = "com.example.owned";
        // An ad whose installPackage is already installed fails passes, while an ad for any other
        // package passes.
        assertFalse(AdFilter.instance().passes(manager.state, item));
        item.installPackage = "com.example.other";
        assertTrue(AdFilter.instance().passes(manager.state, item));

        long now = System.currentTimeMillis();
        manager.state.config.installCheckTtl = 1000;
        PrefStore.putList(activity, "INSTALL_CHECK", Arrays.asList(
                "ad7::" + (now - 5000) + "::a.b::a.b::a.b::r", "ad8::" + now + "::c.d::c.d::c.d::r"));
        // Before the check runs, exceptParam lists both stored ids, joined with commas in list
        // order.
        assertEquals("ad7,ad8", AdFilter.instance().exceptParam(activity));
        manager.checkInstalls();
        // Only one of the two entries is left, which matches ad7 having expired.
        assertEquals(1, PrefStore.getList(activity, "INSTALL_CHECK").size());
        // The pause gives any background report time to arrive. None is expected, because neither
        // a.b nor c.d is installed.
        Thread.sleep(100);
        assertEquals(0, server.count("installReport"));
    }

    @Test
    public void aptCheckIsDueAfterItsLimitUnlessRunning() {
        AptManager apt = AptManager.instance();
        assertTrue(apt.shouldCheck(activity, true));
        PrefStore.putBoolean(activity, "APT_RUNNING", true);
        assertFalse(apt.shouldCheck(activity, true));
        PrefStore.putBoolean(activity, "APT_RUNNING", false);
        PrefStore.putLong(activity, "APT_CHECK_TIME", System.currentTimeMillis());
        PrefStore.putLong(activity, "APT_CHECK_TIME_LIMIT", 60000);
        // The check ran just now with a 60000 ms limit, so it is not due yet. A limit of 0 makes
        // any elapsed time enough.
        assertFalse(apt.shouldCheck(activity, true));
        PrefStore.putLong(activity, "APT_CHECK_TIME_LIMIT", 0);
        assertTrue(apt.shouldCheck(activity, true));
    }

    @Test
    public void adsTheActivitysOrientationCannotShowAreDropped() {
        AdManager manager = manager();
        AdItem item = new AdItem();
        item.orientation = "portrait_fix";
        assertEquals(0, manager.resolveCode(item));
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // A portrait-only ad in a landscape activity resolves to code 200, with the drop message.
        assertEquals(200, manager.resolveCode(item));
        assertEquals("Undisplayable AD dropped.", manager.getErrorMessage(item));
        item.orientation = "landscape_fix";
        assertEquals(0, manager.resolveCode(item));
    }
}
