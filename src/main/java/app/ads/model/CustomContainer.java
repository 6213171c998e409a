package app.ads.model;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;
import android.webkit.WebView;

import app.ads.util.ScreenUtil;

import java.util.HashMap;

/** Shows an ad in the caller's own view, the extras' main_image_id. */
public class CustomContainer
  extends AdContainer
{
  public int requestSeq;
  public int customType;
  public boolean retData;
  public HashMap<String, Object> extras;

  public CustomContainer(AdState state)
  {
    super(state);
  }

  View target()
  {
    Object id = this.state.extras.get("main_image_id");
    return id == null ? null : ((Activity)this.state.context).findViewById((Integer)id);
  }

  /** True when there is no view to show an ad in. */
  public boolean isEmpty()
  {
    return target() == null;
  }

  /** Requests an ad of the ad type's size for the caller's view. */
  public void showCustom()
  {
    if (isEmpty())
    {
      this.state.sendMessage(101, 200, "No filled AD");
      return;
    }
    Point size = ScreenUtil.sizeFor(this.state, this.state.adType);
    SizedRequestTask task = new SizedRequestTask(this.state, size.x, size.y, this.requestSeq++, this.retData);
    task.listener = this;
    task.execute();
  }

  @Override
  void put(AdItem item)
  {
    View view = target();
    if (view instanceof WebView)
      bind((WebView)view, item);
    else
      view.setOnClickListener(v -> click(item));
    shown(item);
  }
}
