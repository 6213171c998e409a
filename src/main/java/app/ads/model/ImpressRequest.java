package app.ads.model;

/** The video ad request; its state and url are given by the caller. */
public class ImpressRequest
  extends AdRequestTask
{
  public String apiKey;
  public boolean https;

  public ImpressRequest()
  {
    super(null, 0, 0, false, false, 0);
  }
}
