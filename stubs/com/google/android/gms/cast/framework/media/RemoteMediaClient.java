// Stand-in for the Google Cast sender SDK (not served here): controls media on the receiver. It keeps the commands the
// app sends (commands: "load <contentId> at <ms>", "play", "pause", "seek <ms>", "rate <rate>", "tracks <ids>",
// "stop"), plays
// them as the receiver would (playing or paused, position) and tells its callbacks on the main
// looper.
package com.google.android.gms.cast.framework.media;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.MediaStatus;

import java.util.ArrayList;
import java.util.List;

public class RemoteMediaClient {
  public final List<String> commands = new ArrayList<>();
  private final List<Callback> callbacks = new ArrayList<>();
  private final Handler main = new Handler(Looper.getMainLooper());
  private MediaInfo mediaInfo;
  private MediaStatus mediaStatus;

  public abstract static class Callback {
    public void onStatusUpdated() {
    }

    public void onMetadataUpdated() {
    }

    public void onQueueStatusUpdated() {
    }
  }

  public RemoteMediaClient() {
  }

  public void registerCallback(Callback callback) {
    callbacks.add(callback);
  }

  public void unregisterCallback(Callback callback) {
    callbacks.remove(callback);
  }

  public MediaInfo getMediaInfo() {
    return mediaInfo;
  }

  public MediaStatus getMediaStatus() {
    return mediaStatus;
  }

  public void load(MediaInfo info, MediaLoadOptions options) {
    commands.add("load " + info.getContentId() + " at " + options.getPlayPosition());
    mediaInfo = info;
    mediaStatus = new MediaStatus(options.getAutoplay() ? MediaStatus.PLAYER_STATE_PLAYING : MediaStatus.PLAYER_STATE_PAUSED,
        options.getPlayPosition(), null);
    main.post(() -> {
      for (Callback callback : new ArrayList<>(callbacks)) {
        callback.onMetadataUpdated();
      }
    });
    notifyStatus();
  }

  public void play() {
    commands.add("play");
    setState(MediaStatus.PLAYER_STATE_PLAYING, position());
  }

  public void pause() {
    commands.add("pause");
    setState(MediaStatus.PLAYER_STATE_PAUSED, position());
  }

  public void seek(long position) {
    commands.add("seek " + position);
    setState(mediaStatus == null ? MediaStatus.PLAYER_STATE_IDLE : mediaStatus.getPlayerState(), position);
  }

  public void stop() {
    commands.add("stop");
    setState(MediaStatus.PLAYER_STATE_IDLE, 0);
  }

  /**
   * Only recorded: the rate and tracks leave the status unchanged here, whereas the receiver
   * reports them in its status.
   */
  public void setPlaybackRate(double rate) {
    commands.add("rate " + rate);
  }

  public void setActiveMediaTracks(long[] trackIds) {
    commands.add("tracks " + java.util.Arrays.toString(trackIds));
  }

  public void requestStatus() {
    notifyStatus();
  }

  private void setState(int playerState, long position) {
    // Before any load, play, pause and seek are still recorded but change no status.
    if (mediaInfo == null) {
      return;
    }
    mediaStatus = new MediaStatus(playerState, position, mediaStatus == null ? null : mediaStatus.getCustomData());
    notifyStatus();
  }

  /**
   * The position never advances with time here. For example, after a load at 5000 followed by play
   * and then pause, the position is still 5000.
   */
  private long position() {
    return mediaStatus == null ? 0 : mediaStatus.getStreamPosition();
  }

  private void notifyStatus() {
    main.post(() -> {
      for (Callback callback : new ArrayList<>(callbacks)) {
        callback.onStatusUpdated();
      }
    });
  }
}
