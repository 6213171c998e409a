package app.ads.model;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import app.ads.control.AdManager;
import app.ads.util.PrefStore;

import java.util.ArrayList;

/** Puts ads on screen; the requests' listener for the kinds that send their own. */
public abstract class AdContainer
  implements TaskRunner.TaskListener
{
  public AdManager manager;
  public final AdState state;

  protected AdContainer(AdState state)
  {
    this.state = state;
  }

  /** Puts the ad on screen, or tells the manager (else the receiver) why it can't. */
  public void show(AdItem item)
  {
    try
    {
      put(item);
    }
    catch (RuntimeException e)
    {
      if (this.manager != null)
        this.manager.onAdError(item, -100, String.valueOf(e));
      else
        this.state.sendMessage(101, -100, String.valueOf(e));
    }
  }

  abstract void put(AdItem item);

  View adView(AdItem item)
  {
    return bind(new WebView(this.state.context), item);
  }

  /** Shows the ad in view; a click opens its link. */
  View bind(WebView view, AdItem item)
  {
    view.loadDataWithBaseURL(null, item.html, "text/html", "utf-8", null);
    view.setOnClickListener(v -> click(item));
    return view;
  }

  /** Opens the ad's link; for an install ad, records the INSTALL_CHECK entry code::time::package::package::package::referrer. */
  void click(AdItem item)
  {
    this.state.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    String pkg = item.installPackage;
    if (!TextUtils.isEmpty(pkg))
    {
      ArrayList<String> list = PrefStore.getList(this.state.context, "INSTALL_CHECK");
      list.add(item.code + "::" + System.currentTimeMillis() + "::" + pkg + "::" + pkg + "::" + pkg + "::" + item.installReferrer);
      PrefStore.putList(this.state.context, "INSTALL_CHECK", list);
    }
  }

  void shown(AdItem item)
  {
    this.state.shown = true;
    if (this.manager != null)
      this.manager.onShow(item);
    else
      this.state.sendMessage(102, null, null);
  }

  /** Shows the answer's ad, or tells the receiver why there is none. */
  @Override
  public void onTaskComplete(AdTask task)
  {
    AdItem item = ((AdRequestTask)task).item;
    if (task.resultCode != 0)
      this.state.sendMessage(101, task.resultCode, task.errorText);
    else if (item.resultCode != 0)
      this.state.sendMessage(101, item.resultCode, "No filled AD");
    else
      show(item);
  }
}
