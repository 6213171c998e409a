package app.ads.model;

/** Work that runs in the background and can be stopped. */
public interface TaskRunner
{
  void cancel();

  interface TaskListener
  {
    void onTaskComplete(AdTask task);
  }
}
