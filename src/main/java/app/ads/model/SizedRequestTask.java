package app.ads.model;

/** An ad request of a given size for a custom ad. */
public class SizedRequestTask
  extends AdRequestTask
{
  public SizedRequestTask(AdState state, int width, int height, int seq, boolean retData)
  {
    super(state, width, height, false, false, seq);
    this.params += "&ret_data=" + (retData ? "y" : "n");
  }
}
