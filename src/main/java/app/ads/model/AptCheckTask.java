/*
 * Sends the app code, the device's scode and the stored serial to the aptCheck endpoint. fill then
 * copies the answer's status, checkLimit and serial onto this task by name.
 */
package app.ads.model;

import app.ads.util.PrefStore;

import org.json.JSONObject;

/** Asks the ad service for the apt status, its check interval and serial. */
public class AptCheckTask
  extends AdTask
{
  public final AdState state;
  public int status;
  public long checkLimit;
  public String serial;

  public AptCheckTask(AdState state)
  {
    this.state = state;
  }

  @Override
  public void doWork()
  {
    String body = fetch(AD_HOST + "/aptCheck?code=" + this.state.code + "&scode=" + DeviceInfo.getScode(this.state.context) + "&serial=" + PrefStore.getString(this.state.context, "APT_SERIAL"));
    try
    {
      if (body != null)
        fill(this, new JSONObject(body));
    }
    catch (Exception e)
    {
      // A body that doesn't parse as a JSON object marks the task as failed. When fetch itself
      // fails, it has already set resultCode and body is null.
      this.resultCode = -100;
    }
  }
}
