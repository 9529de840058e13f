/*
 * Describes one live channel, with its broadcast schedule and stream renditions, and picks which
 * broadcast to feature. Unlike the other models here it is not Parcelable. Only displayName,
 * broadcasts and videoRendition are set by the constructor.
 */
package nz.co.valralor.vod.models;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

/**
 * Live TV channel model
 */
public class LiveTv {

  @SerializedName("displayName")
  public final String displayName;

  @SerializedName("broadcasts")
  public final List<Broadcast> broadcasts;

  @SerializedName("active")
  public boolean active;

  @SerializedName("logo")
  public String logo;

  @SerializedName("title")
  public String title;

  @SerializedName("videoRenditions")
  public final VideoRendition videoRendition;

  public LiveTv(List<Broadcast> broadcasts, VideoRendition videoRendition, String displayName) {
    this.broadcasts = broadcasts;
    this.videoRendition = videoRendition;
    this.displayName = displayName;
  }

  /**
   * Skips ended broadcasts and, when checkIsPromoted is true, unpromoted ones. The first remaining
   * broadcast in list order for which isLive(now) is true is returned at once. Otherwise it
   * returns the one starting soonest after now: starts 30 and 15 minutes ahead give the 15-minute
   * one, and ties keep the earlier entry. An empty list, or no broadcast ahead, gives null.
   */
  public Broadcast findLiveOrNearestFutureProgram(boolean checkIsPromoted) {
    Date now = new Date();
    Broadcast bestMatch = null;
    long nearestTime = Long.MAX_VALUE;
    for (Broadcast broadcast : broadcasts) {
        if (broadcast.endDate.before(now) || (checkIsPromoted && !broadcast.promote)) {
            continue;
        }
        if (broadcast.isLive(now)) {
            return broadcast;
        } else {
            long difference = broadcast.startDate.getTime() - now.getTime();
            if (difference >  0 && (bestMatch == null || difference < nearestTime)) {
                bestMatch = broadcast;
                nearestTime = difference;
            }
        }
    }
    // may still be null
    return bestMatch;
  }

}
