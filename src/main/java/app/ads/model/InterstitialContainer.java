/*
 * Opens a dialog, full-screen or windowed depending on isFullscreen, that holds a FrameLayout with
 * a progress bar. When put is given an ad, the ad replaces the progress bar at once. Otherwise the
 * progress bar stays until a caller sets currentAd and calls hideDialog.
 */
package app.ads.model;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/** The close ad's dialog: loading (a progress bar) until its ad comes. */
public class InterstitialContainer
  extends AdContainer
{
  public AdItem currentAd;
  public boolean isFullscreen;
  public Dialog dialog;
  public ViewGroup rootGroup;
  public ProgressBar progressBar;

  public InterstitialContainer(AdState state)
  {
    super(state);
  }

  @Override
  void put(AdItem item)
  {
    this.dialog = new Dialog(this.state.context, this.isFullscreen ? android.R.style.Theme_Black_NoTitleBar_Fullscreen : android.R.style.Theme_Dialog);
    this.dialog.setContentView(this.rootGroup = new FrameLayout(this.state.context));
    this.rootGroup.addView(this.progressBar = new ProgressBar(this.state.context));
    this.dialog.show();
    // A null item leaves the dialog loading. hideDialog reads currentAd, so that field must be set
    // before it is called.
    if (item != null)
    {
      this.currentAd = item;
      hideDialog();
    }
  }

  /** Ends the loading: the current ad takes the progress bar's place. */
  public void hideDialog()
  {
    // The ad view goes into the same root group the progress bar leaves, so it fills the dialog's
    // content.
    this.rootGroup.removeView(this.progressBar);
    this.progressBar = null;
    this.rootGroup.addView(adView(this.currentAd));
    shown(this.currentAd);
  }

  public void hideFullscreen()
  {
    hideDialog();
  }
}
