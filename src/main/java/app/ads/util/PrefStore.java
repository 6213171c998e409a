/*
 * Reads and writes typed values in the app's preferences file named Default. Each write uses
 * apply, so it reaches disk asynchronously, while later reads in the process see it at once. A
 * missing key reads as an empty string, 0, or the fallback given.
 */
package app.ads.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The "Default" preferences. */
public final class PrefStore
{
  static SharedPreferences prefs(Context context)
  {
    // Mode 0 is Context.MODE_PRIVATE.
    return context.getSharedPreferences("Default", 0);
  }

  public static String getString(Context context, String key)
  {
    return prefs(context).getString(key, "");
  }

  public static void putString(Context context, String key, String value)
  {
    prefs(context).edit().putString(key, value).apply();
  }

  public static long getLong(Context context, String key)
  {
    return prefs(context).getLong(key, 0L);
  }

  public static void putLong(Context context, String key, long value)
  {
    prefs(context).edit().putLong(key, value).apply();
  }

  public static boolean getBoolean(Context context, String key, boolean fallback)
  {
    return prefs(context).getBoolean(key, fallback);
  }

  public static void putBoolean(Context context, String key, boolean value)
  {
    prefs(context).edit().putBoolean(key, value).apply();
  }

  /** A list of strings kept one a line. */
  public static ArrayList<String> getList(Context context, String key)
  {
    String lines = getString(context, key);
    // Example: "a\nb" gives [a, b], and an empty stored value gives an empty list rather than one
    // empty entry. An entry must not contain a newline, or it splits into several entries on
    // reading.
    return lines.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(lines.split("\n")));
  }

  public static void putList(Context context, String key, List<String> list)
  {
    // Entries are joined with newlines, the form that getList splits.
    putString(context, key, TextUtils.join("\n", list));
  }
}
