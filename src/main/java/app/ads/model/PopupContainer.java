package app.ads.model;

/** Shows an ad in a popup dialog. */
public class PopupContainer
  extends FullContainer
{
  public PopupContainer(AdState state)
  {
    super(state);
    this.theme = android.R.style.Theme_Dialog;
  }
}
