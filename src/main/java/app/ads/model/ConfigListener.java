package app.ads.model;

/** The config request's listener; holds its callback. */
public class ConfigListener
{
  public ConfigCallback callback;
}
