/*
 * Static helpers that read device and app facts for the requests: the model, the network type, the
 * Activity name and the identifiers. The scode is a random UUID made on first use and then kept in
 * the preferences.
 */
package app.ads.model;

import android.app.Activity;
import android.content.Context;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import app.ads.net.NetworkStatus;
import app.ads.util.PrefStore;

import java.util.Locale;
import java.util.UUID;

/** Facts about the device and app sent with the requests. */
public final class DeviceInfo
{
  public static final String sdkType = "android";

  public static String getCacheDir(Context context)
  {
    return context.getCacheDir().getPath();
  }

  public static String getModel()
  {
    // Spaces become underscores, so "Pixel 7" gives "Pixel_7".
    return Build.MODEL.replace(" ", "_");
  }

  /** The device's ad id: made once and kept. */
  public static String getScode(Context context)
  {
    String id = PrefStore.getString(context, "SCODE");
    // A missing SCODE reads as empty, so the first call stores a fresh UUID and each later call
    // returns that same one.
    if (id.isEmpty())
      PrefStore.putString(context, "SCODE", id = UUID.randomUUID().toString());
    return id;
  }

  public static String getOriginCode(Context context)
  {
    return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
  }

  public static String getScodeType(Context context)
  {
    return hasGaid(context) ? "gaid" : "app_set_id";
  }

  public static boolean hasGaid(Context context)
  {
    // This defaults to true when IS_GA_ID was never stored, so getScodeType reports gaid until the
    // flag is stored as false.
    return PrefStore.getBoolean(context, "IS_GA_ID", true);
  }

  /** The id is kept per app. */
  public static String getAppSetIdScope(Context context)
  {
    return "app";
  }

  public static String getNetwork(Context context)
  {
    NetworkInfo info = NetworkStatus.active(context);
    // No active network is reported as "none".
    if (info == null)
      return "none";
    // Example: a type name of "WIFI" gives "wifi". An info with no name is looked up in typeNames,
    // where type 1 gives "wifi", and a type outside the table is sent as its number.
    if (info.getTypeName() != null)
      return info.getTypeName().toLowerCase(Locale.US);
    int type = info.getType();
    return type >= 0 && type < typeNames.length ? typeNames[type] : Integer.toString(type);
  }

  /** The system's network type names, indexed by ConnectivityManager's TYPE_ value, for an info that carries none. */
  private static final String[] typeNames = {"mobile", "wifi", "mobile_mms", "mobile_supl", "mobile_dun", "mobile_hipri",
    "wimax", "bluetooth", "dummy", "ethernet", "mobile_fota", "mobile_ims", "mobile_cbs", "wifi_p2p", "mobile_ia",
    "mobile_emergency", "proxy", "vpn"};

  public static String getPage(Activity activity)
  {
    return activity.getLocalClassName();
  }
}
