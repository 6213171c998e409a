package app.ads.model;

/** One ad as the ad service answers it. */
public class AdItem
{
  public int resultCode;
  public String code;
  public boolean handled;
  public String installPackage;
  public String installReferrer;
  public String orientation;
  public String effect;
  public boolean refreshable;
  public String html;
  public String link;
  public String video;
}
