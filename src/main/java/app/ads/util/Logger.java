package app.ads.util;

import android.util.Log;

public final class Logger
{
  /** Level 1 is news, 3 a warning, 5 detail. */
  public static void log(String message, int level)
  {
    Log.println(level <= 1 ? Log.INFO : level <= 3 ? Log.WARN : Log.DEBUG, "Ads", message);
  }
}
