package app.ads.model;

/** The callback of a ConfigListener. */
public class ConfigCallback
{
  public final ConfigListener owner;

  public ConfigCallback(ConfigListener owner)
  {
    this.owner = owner;
  }
}
