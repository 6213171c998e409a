/*
 * Adds the ad view on top of the Activity's content, full width and banner height, anchored to the
 * bottom. state.context must be an Activity for the cast.
 */
package app.ads.model;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import app.ads.util.ScreenUtil;

/** Lays an ad over the bottom of the Activity's window. */
public class OverlayContainer
  extends AdContainer
{
  public double alpha;
  public boolean animated;

  public OverlayContainer(AdState state)
  {
    super(state);
  }

  @Override
  void put(AdItem item)
  {
    View view = adView(item);
    // alpha defaults to 0.0, which draws the view fully transparent unless the caller sets it
    // first.
    view.setAlpha((float)this.alpha);
    ((Activity)this.state.context).addContentView(view, new FrameLayout.LayoutParams(-1, ScreenUtil.sizeFor(this.state, 1).y, Gravity.BOTTOM));
    shown(item);
  }
}
