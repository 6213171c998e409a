package app.ads.model;

import android.os.Handler;
import android.os.Looper;

/** Calls its listener back on the main thread after its delay. */
public class RetryTimer
  extends AdTask
{
  final int delay;

  public RetryTimer(int delay)
  {
    this.delay = delay;
  }

  public void start()
  {
    new Handler(Looper.getMainLooper()).postDelayed(this::finish, this.delay);
  }
}
