/*
 * Plays item.video from its URI in a full-screen dialog, which closes when playback completes. The
 * ad counts as shown as soon as playback starts, not when it ends.
 */
package app.ads.model;

import android.app.Dialog;
import android.net.Uri;
import android.widget.VideoView;

/** Plays a video ad in a full-screen dialog that closes when it ends. */
public class VideoContainer
  extends AdContainer
{
  public int requestCount;

  public VideoContainer(AdState state)
  {
    super(state);
  }

  @Override
  void put(AdItem item)
  {
    Dialog dialog = new Dialog(this.state.context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    VideoView video = new VideoView(this.state.context);
    dialog.setContentView(video);
    video.setOnCompletionListener(player -> dialog.dismiss());
    video.setVideoURI(Uri.parse(item.video));
    dialog.show();
    video.start();
    shown(item);
  }
}
