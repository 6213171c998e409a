package app.ads.control;

import android.content.Context;
import android.text.TextUtils;

import app.ads.util.PrefStore;

/** When the apt check is due, and its serial. */
final class AptManager
{
  private static final AptManager INSTANCE = new AptManager();

  static AptManager instance()
  {
    return INSTANCE;
  }

  /** "y" once a check has given a serial. */
  String allowFlag(Context context)
  {
    return TextUtils.isEmpty(PrefStore.getString(context, "APT_SERIAL")) ? "n" : "y";
  }

  void saveSerial(Context context, String serial)
  {
    PrefStore.putString(context, "APT_SERIAL", serial);
  }

  /** Due when the time limit since the last check has passed and, if skipRunning, none is running. */
  boolean shouldCheck(Context context, boolean skipRunning)
  {
    if ((skipRunning) && (PrefStore.getBoolean(context, "APT_RUNNING", false)))
      return false;
    return System.currentTimeMillis() - PrefStore.getLong(context, "APT_CHECK_TIME") > PrefStore.getLong(context, "APT_CHECK_TIME_LIMIT");
  }
}
