/*
 * Shows the ad in a dialog using the theme field, which subclasses may change. quiet is set true
 * before the dialog shows and false when it is dismissed, so AdPolicy.isQuiet holds while the
 * dialog is up.
 */
package app.ads.model;

import android.app.Dialog;

import app.ads.control.AdPolicy;

/** Shows an ad in a full-screen dialog; banners keep quiet meanwhile. */
public class FullContainer
  extends AdContainer
{
  int theme = android.R.style.Theme_Black_NoTitleBar_Fullscreen;

  public FullContainer(AdState state)
  {
    super(state);
  }

  @Override
  void put(AdItem item)
  {
    Dialog dialog = new Dialog(this.state.context, this.theme);
    dialog.setContentView(adView(item));
    dialog.setOnDismissListener(d -> AdPolicy.instance().quiet = false);
    AdPolicy.instance().quiet = true;
    dialog.show();
    shown(item);
  }
}
