package app.ads.model;

import android.widget.RelativeLayout;

import app.ads.util.ScreenUtil;

/** Shows a banner in the ad view, in place of what was there. */
public class BannerContainer
  extends AdContainer
{
  public long refreshDelay;

  public BannerContainer(AdState state)
  {
    super(state);
  }

  @Override
  void put(AdItem item)
  {
    RelativeLayout view = (RelativeLayout)this.state.view;
    view.removeAllViews();
    view.addView(adView(item), new RelativeLayout.LayoutParams(-1, ScreenUtil.sizeFor(this.state, 1).y));
    shown(item);
  }
}
