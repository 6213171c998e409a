package app.ads.model;

/** App-wide ad switches. */
public final class SdkSettings
{
  /** While set, loadAd requests no ad. */
  public static boolean paused;
}
