/*
 * Holds one ad view's settings and counters, which the containers and requests read and change. It
 * passes messages to the app by reflection, so receiver and receiveMethod must be set before
 * sendMessage runs. The method must take (int, Object, Object), as MainActivity.receiveMessage
 * does.
 */
package app.ads.model;

import android.content.Context;

import app.ads.util.Logger;

import java.lang.reflect.Method;
import java.util.HashMap;

/** What one ad view holds. */
public class AdState
{
  public final Context context;
  public final String code;
  public int adType;
  public final HashMap<String, Object> extras = new HashMap<>();
  public Object receiver;
  public Object view;
  public Method receiveMethod;
  public AdConfig config;
  public long requestTime;
  public boolean refreshDisabled;
  public boolean hasFallback;
  public boolean allowLockScreen;
  public boolean wideLayout;
  public boolean coppa;
  public boolean gdprConsent;
  public boolean reloadFromConfig = true;
  public boolean refreshWhenVisible = true;
  /**
   * AdContainer.shown sets this, and AdPolicy.fallbackDone reads it, so no placeholder follows an
   * ad that has been shown.
   */
  public boolean shown;
  public int reloadInterval;
  public int gender;
  public int age;
  public int adCount;
  public int reuseSeq;
  public int requestSeq;
  public String apiKey;
  public String imageMode;
  public String adSizeParam;
  public String adRatio;

  public AdState(Context context, String code, int adType)
  {
    this.context = context;
    this.code = code;
    this.adType = adType;
  }

  /** Hands a message to the receiver's receiveMessage(what, arg, text). */
  public void sendMessage(int what, Object arg, Object text)
  {
    try
    {
      // The int what is boxed for invoke. Any failure, including a null receiveMethod, is caught
      // and logged as a warning, so the message is lost and the caller goes on.
      this.receiveMethod.invoke(this.receiver, what, arg, text);
    }
    catch (Exception e)
    {
      Logger.log("receiveMessage failed: " + e, 3);
    }
  }

  /** Counts the request about to be sent. */
  public void prepareSession()
  {
    this.requestSeq++;
  }
}
