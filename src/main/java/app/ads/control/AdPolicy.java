package app.ads.control;

import app.ads.model.AdItem;
import app.ads.model.AdState;
import app.ads.util.PrefStore;

/** When ads may be requested and when a stored banner may stand in. */
public final class AdPolicy
{
  private static final AdPolicy INSTANCE = new AdPolicy();
  /** Set while a full-screen ad is on screen. */
  public boolean quiet;

  public static AdPolicy instance()
  {
    return INSTANCE;
  }

  /** The text of a close ad's message: the ad's markup. */
  static String buildCloseMessage(AdItem item, String message)
  {
    return message != null ? message : item.html;
  }

  /** Once an ad has been shown, no placeholder is needed. */
  boolean fallbackDone(AdState state)
  {
    return state.shown;
  }

  boolean isBlocked(AdState state)
  {
    return !state.config.enabled;
  }

  boolean isQuiet()
  {
    return this.quiet;
  }

  boolean hasCachedAd(AdState state)
  {
    return bannerTime(state) > 0L;
  }

  boolean isStillValid(AdState state)
  {
    return System.currentTimeMillis() - bannerTime(state) < state.config.bannerInterval;
  }

  boolean tryCachedItem(AdState state, AdItem item, boolean useCache)
  {
    return (useCache) && (isStillValid(state));
  }

  /** The time in the stored BANNERAD record (id::time::key), or 0. */
  private static long bannerTime(AdState state)
  {
    String[] parts = PrefStore.getString(state.context, "BANNERAD").split("::");
    return (parts.length > 1) && (!parts[1].isEmpty()) ? Long.parseLong(parts[1]) : 0L;
  }
}
