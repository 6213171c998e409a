/*
 * Holds the ad service's settings for an app. AdTask.fill copies them from the config answer by
 * field name, so each field name must match its JSON key, and a key the answer lacks keeps the
 * default, such as enabled staying true.
 */
package app.ads.model;

/** The ad service's settings for an app (intervals in ms, reload in s). */
public class AdConfig
{
  public boolean enabled = true;
  public int maxRequests;
  public int reloadSeconds;
  public int bannerInterval;
  public int interstitialInterval;
  public int closeAdInterval;
  public int closeRetryInterval;
  public int installCheckTtl;
  public boolean retryEnabled;
  public boolean withGender;
  public boolean withAge;
  public boolean withLang;
  public boolean withManufacturer;
  public boolean withModel;
  public boolean withNetwork;
  public boolean reuseParam;
  public boolean requestParam;
  public boolean uniqueAppId;
  public boolean useHttps;
  public String fixedLayoutFlag;
}
