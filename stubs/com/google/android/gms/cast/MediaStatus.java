// Stand-in for the Google Cast sender SDK (not served here): the receiver's playback status.
package com.google.android.gms.cast;

import org.json.JSONObject;

/**
 * Holds only the player state, position and custom data, unlike the Cast SDK's status, which also
 * gives media info and idle reason.
 */
public class MediaStatus {
  public static final int PLAYER_STATE_UNKNOWN = 0;
  public static final int PLAYER_STATE_IDLE = 1;
  public static final int PLAYER_STATE_PLAYING = 2;
  public static final int PLAYER_STATE_PAUSED = 3;
  public static final int PLAYER_STATE_BUFFERING = 4;

  private final int playerState;
  private final long streamPosition;
  private final JSONObject customData;

  public MediaStatus(int playerState, long streamPosition, JSONObject customData) {
    this.playerState = playerState;
    this.streamPosition = streamPosition;
    this.customData = customData;
  }

  public int getPlayerState() {
    return playerState;
  }

  public long getStreamPosition() {
    return streamPosition;
  }

  public JSONObject getCustomData() {
    return customData;
  }
}
