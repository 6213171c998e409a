package app.ads.control;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import app.ads.model.AdItem;
import app.ads.model.AdState;
import app.ads.util.PrefStore;

/** Drops ads for apps that are already installed. */
final class AdFilter
{
  static long lastInstallCheckTime;
  private static final AdFilter INSTANCE = new AdFilter();

  static AdFilter instance()
  {
    return INSTANCE;
  }

  boolean passes(AdState state, AdItem item)
  {
    return (TextUtils.isEmpty(item.installPackage)) || (!isInstalled(state.context, item.installPackage));
  }

  static boolean isInstalled(Context context, String pkg)
  {
    try
    {
      context.getPackageManager().getPackageInfo(pkg, 0);
      return true;
    }
    catch (PackageManager.NameNotFoundException e)
    {
      return false;
    }
  }

  /** Codes of the clicked install ads still awaiting their install, not to be served again. */
  String exceptParam(Context context)
  {
    StringBuilder codes = new StringBuilder();
    for (String entry : PrefStore.getList(context, "INSTALL_CHECK"))
      codes.append(codes.length() > 0 ? "," : "").append(entry.split("::")[0]);
    return codes.toString();
  }
}
