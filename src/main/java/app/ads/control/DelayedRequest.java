package app.ads.control;

/** Asks the manager for the next close ad; count > 0 skips the minimum interval. */
final class DelayedRequest
  implements Runnable
{
  private final AdManager manager;
  private final boolean useStored;
  private final int count;

  DelayedRequest(AdManager manager, boolean useStored, int count)
  {
    this.manager = manager;
    this.useStored = useStored;
    this.count = count;
  }

  @Override
  public void run()
  {
    this.manager.request(12, this.useStored, this.count > 0);
  }
}
