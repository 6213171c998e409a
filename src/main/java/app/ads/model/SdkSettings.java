package app.ads.model;

/** App-wide ad switches. */
public final class SdkSettings
{
  /** While set, no banner is requested. */
  public static boolean paused;
}
