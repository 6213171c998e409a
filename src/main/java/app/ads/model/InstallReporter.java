package app.ads.model;

import android.net.Uri;

/** Tells the ad service, in the background, of an event of an ad's app. */
public final class InstallReporter
{
  public static void report(AdState state, AdItem item, String event, String extra)
  {
    final String url = AdTask.AD_HOST + "/installReport?code=" + state.code + "&ad=" + item.code + "&event=" + event
        + "&package=" + Uri.encode(item.installPackage) + "&referrer=" + Uri.encode(item.installReferrer) + (extra == null ? "" : "&extra=" + Uri.encode(extra));
    new AdTask()
    {
      @Override
      public void doWork()
      {
        fetch(url);
      }
    }.execute();
  }
}
