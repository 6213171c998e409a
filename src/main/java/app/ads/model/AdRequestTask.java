/*
 * Builds one ad request from the view's state and a size, then fetches it in the background. The
 * JSON answer is parsed into a new AdItem by field name, and the raw answer is saved in the
 * preferences so that loadItem can rebuild the same ad later. The query tail is fixed when the
 * task is built, and the full url is built in doWork unless a caller has set it before.
 */
package app.ads.model;

import android.content.Context;

import app.ads.util.PrefStore;

import org.json.JSONException;
import org.json.JSONObject;

/** Requests one ad into item and stores the answer under getKey(). */
public class AdRequestTask
  extends AdTask
{
  public AdState state;
  public String url;
  public AdItem item;
  String params;

  public AdRequestTask(AdState state, int width, int height, boolean fullWidth, boolean reuse, int seq)
  {
    this.state = state;
    // Example: a width of 320, height 50, fullWidth true, reuse false and seq 3 give
    // &ad_size=320x50&full=y&reuse=n&seq=3.
    this.params = "&ad_size=" + width + "x" + height + "&full=" + (fullWidth ? "y" : "n") + "&reuse=" + (reuse ? "y" : "n") + "&seq=" + seq;
  }

  /** One stored ad per ad kind. */
  public String getKey()
  {
    return "AD_ITEM_" + this.state.adType;
  }

  public static AdItem loadItem(Context context, String key) throws JSONException
  {
    return fill(new AdItem(), new JSONObject(PrefStore.getString(context, key)));
  }

  @Override
  public void doWork()
  {
    // A url set beforehand, as ImpressRequest's caller does, is used as it is.
    if (this.url == null)
      this.url = AD_HOST + "/ad?code=" + this.state.code + "&ad_type=" + this.state.adType + "&req=" + this.type + this.params;
    String body = fetch(this.url);
    try
    {
      if (body != null)
      {
        this.item = fill(new AdItem(), new JSONObject(body));
        // The answer is stored only after it parses, so a malformed body never replaces the stored
        // ad of this kind.
        PrefStore.putString(this.state.context, getKey(), body);
      }
    }
    catch (JSONException e)
    {
      this.resultCode = -100;
      this.errorText = e.getMessage();
    }
  }
}
