/*
 * Reads the active network from the system's ConnectivityManager. isConnected is false when there
 * is no active network or it is not connected.
 */
package app.ads.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkStatus
{
  public static NetworkInfo active(Context context)
  {
    return ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
  }

  public static boolean isConnected(Context context)
  {
    NetworkInfo info = active(context);
    return (info != null) && (info.isConnected());
  }
}
