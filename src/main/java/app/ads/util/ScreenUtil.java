package app.ads.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import app.ads.model.AdState;

/** Screen size and orientation. */
public final class ScreenUtil
{
  public static Point screenSize(Context context)
  {
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    return new Point(metrics.widthPixels, metrics.heightPixels);
  }

  /** Banners (type 1) are the screen's width and 50dp high; other ads fill the screen. */
  public static Point sizeFor(AdState state, int adType)
  {
    Point size = screenSize(state.context);
    if (adType == 1)
      size.y = (int)(50 * state.context.getResources().getDisplayMetrics().density);
    return size;
  }

  /** Whether the Activity may show the orientation (0 landscape, 1 portrait, -1 any): it has none fixed, or that one. */
  public static boolean supportsOrientation(Context context, int orientation)
  {
    if (!(context instanceof Activity))
      return true;
    int requested = ((Activity)context).getRequestedOrientation();
    return (requested == -1) || (requested == orientation);
  }

  public static boolean isFullWidth(AdState state)
  {
    ViewGroup.LayoutParams params = ((View)state.view).getLayoutParams();
    return (params != null) && (params.width == -1);
  }
}
