// Stand-in for the Brightcove player SDK's video view (not served here), with what its ad plugins
// call; plain: no job runs those plugins, so it plays nothing.
package com.brightcove.player.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.brightcove.player.controller.DefaultSourceSelectionController;
import com.brightcove.player.controller.VideoPlaybackController;
import com.brightcove.player.display.VideoDisplayComponent;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventEmitterImpl;
import com.brightcove.player.mediacontroller.BrightcoveMediaController;
import com.brightcove.player.model.Video;

public class BaseVideoView extends FrameLayout {
  private final EventEmitter eventEmitter = new EventEmitterImpl();

  public BaseVideoView(Context context) {
    super(context);
  }

  public EventEmitter getEventEmitter() {
    return eventEmitter;
  }

  /**
   * These getters return null here, where the SDK's view returns the components it creates.
   */
  public VideoPlaybackController getPlaybackController() {
    return null;
  }

  public DefaultSourceSelectionController getSourceController() {
    return null;
  }

  public VideoDisplayComponent getVideoDisplay() {
    return null;
  }

  public BrightcoveMediaController getBrightcoveMediaController() {
    return null;
  }

  public boolean isHlsRecommended() {
    return false;
  }

  public void add(Video video) {
  }

  public void seekTo(int position) {
  }
}
