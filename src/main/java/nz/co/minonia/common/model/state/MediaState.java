package nz.co.minonia.common.model.state;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ads.logging.Clock;
import ads.logging.UptimeClock;
import nz.co.minonia.common.model.BroadcastMediaModel;
import nz.co.minonia.common.model.EpisodeVideoModel;
import nz.co.minonia.common.model.MediaModel;
import nz.co.minonia.common.model.MediaModelIdentifier;
import nz.co.minonia.common.model.event.Event;

/**
 * Immutable snapshot of playback. Change it with toBuilder() and build() so the
 * WaitingForLocalPlayer check runs again.
 */
@AutoValue
public abstract class MediaState {

  /**
   * 15 s = 15000 ms. This is the window before the end in which the coming-up countdown applies.
   */
  public static final long COMING_UP_AUTO_PLAY_MILLS = TimeUnit.SECONDS.toMillis(15);

  public abstract PlaybackState playbackState();

  public abstract MediaModelIdentifier currentPlayingModelId();

  public abstract MediaModel currentPlayingMedia();

  public abstract AdBreak currentAdBreak();

  public abstract List<Caption> availableCaptions();

  public abstract String castSelectedCaptionId();

  public abstract long relativePositionMs();

  public abstract long durationMs();

  /**
   * Timestamp in milliseconds for when position was last updated.
   */
  public abstract long timestampMs();

  public abstract List<BCAdPod> cuePoints();

  public abstract PendingResume pendingResumeOnPlay();

  public abstract PendingResume pendingResumeOnAdBreakCompleted();

  public abstract PendingResume pendingResumeOnSeek();

  public abstract String castingSessionId();

  public abstract String castingDeviceName();

  public abstract Event triggeredEvent();

  public abstract NextUpEnum upNextOrRecommended();

  public abstract String showComingFrom();

  public abstract NextUpAction comingFromAction();

  public abstract Long localPlayerLastDetachTimestampMs();

  public abstract UpcomingVideo upcomingVideo();

  public abstract Clock clock();

  public static Builder emptyBuilder() {
    return emptyBuilder(UptimeClock.INSTANCE);
  }

  /**
   * withNowAsTimestamp uses the same clock as clock(), so extrapolated position starts with zero
   * elapsed time.
   */
  public static Builder emptyBuilder(Clock clock) {
    return MediaState.builder()
        .clock(clock)
        .playbackState(PlaybackState.Idle.INSTANCE)
        .currentPlayingModelId(null)
        .currentPlayingMedia(null)
        .currentAdBreak(null)
        .availableCaptions(Collections.<Caption>emptyList())
        .castSelectedCaptionId(null)
        .relativePositionMs(0)
        .durationMs(0)
        .cuePoints(Collections.<BCAdPod>emptyList())
        .castingSessionId(null)
        .castingDeviceName(null)
        .upNextOrRecommended(null)
        .showComingFrom(null)
        .comingFromAction(null)
        .withNowAsTimestamp(clock)
        .triggeredEvent(null);

  }

  public static MediaState empty() {
    return emptyBuilder().build();
  }

  /**
   * Returns whether the current media is live, or null if there is no current media.
   */
  public final Boolean isPlayingLive() {
    MediaModel currentlyPlaying = currentPlayingMedia();
    return currentlyPlaying == null ? null : currentlyPlaying.isLive();
  }

  public final boolean isVoD() {
    return currentPlayingMedia() != null &&
        currentPlayingMedia() instanceof EpisodeVideoModel;
  }

  /**
   * Returns true if the current media is a broadcast media model.
   */
  public final boolean isLiveStream() {
    return currentPlayingMedia() != null &&
        currentPlayingMedia() instanceof BroadcastMediaModel;
  }

  public final boolean isPlayingAd() {
    return currentAdBreak() != null;
  }

  public final boolean isCasting() {
    return castingSessionId() != null;
  }

  /**
   * True while a media is being loaded, before its playback starts.
   */
  public final boolean isLoading() {
    return playbackState() == PlaybackState.Preparing.INSTANCE || playbackState() == PlaybackState.WaitingForLocalPlayer.INSTANCE;
  }

  /**
   * @return true if a resume is pending on play or on ad break completion.
   */
  public final boolean hasPendingResume() {
    return pendingResumeOnPlay() != null || pendingResumeOnAdBreakCompleted() != null;
  }

  /**
   * Index 0 counts as the pre-roll. A null index is never treated as a later break.
   */
  public final boolean playingAdOtherThanPreRoll() {
    return isPlayingAd() &&
        currentAdBreak() != null &&
        currentAdBreak().adBreakIndex() != null &&
        currentAdBreak().adBreakIndex() > 0;
  }

  /**
   * Adds up two offsets. First one is relative position that we got when the last update arrived. Second
   * one is passage of time since that update, while content is playing.
   *
   * @return position value that represents where we can assume the video is playing at.
   */
  public final long calculateCurrentPositionMs(long elapsedRealTime) {
    long eventTimeMs = relativePositionMs();
    if (playbackState() == PlaybackState.Started.INSTANCE && !isPlayingAd()) {
      // Difference between last updated timestamp and current timestamp.
      long timeDiff = elapsedRealTime - timestampMs();
      eventTimeMs = eventTimeMs + timeDiff;
    }
    return eventTimeMs;
  }

  /**
   * Reads this state's own clock, the same time base as timestampMs when built through
   * emptyBuilder.
   */
  public final long calculateCurrentPositionMs(boolean blockUntilExactSystemTime) {
    return calculateCurrentPositionMs(clock().elapsedRealtime(), blockUntilExactSystemTime);
  }

  public final long calculateCurrentPositionMs(long elapsedRealTime, boolean getExactSystemTime) {
    long eventTimeMs = relativePositionMs();
    if (playbackState() == PlaybackState.Started.INSTANCE && !isPlayingAd()) {

      // Difference between last updated timestamp and current timestamp.
      long timeDiff = elapsedRealTime - timestampMs();
      eventTimeMs = eventTimeMs + timeDiff;
    }
    return eventTimeMs;
  }

  public final long calculateCurrentPositionMs() {
    return calculateCurrentPositionMs(clock().elapsedRealtime());
  }

  /**
   * Returns true if an unwatched cue point lies between the given position and the relative position.
   */
  public final boolean isPositionBetweenTwoUnwatchedCuepoints(long position) {
    // Both bounds are exclusive, so it can only match when position is earlier than
    // relativePositionMs.
    long currentRelativePosition = relativePositionMs();
    for (BCAdPod bcAdPod : cuePoints()) {
      if (position < bcAdPod.relativeStartPosition() && bcAdPod.relativeStartPosition() < currentRelativePosition) {
        if (!bcAdPod.watched()) {
          return true;
        }
      }
    }

    return false;
  }

  /**
   * Returns true if an unwatched cue point lies between the given start position and the relative position.
   */
  public final boolean isPositionAfterStartPositionAndUnwatchedCuepoint(long startPosition) {
    // Same strict bounds as isPositionBetweenTwoUnwatchedCuepoints. A cue point exactly at either
    // position is ignored.
    long currentRelativePosition = relativePositionMs();
    for (BCAdPod bcAdPod : cuePoints()) {
      if (startPosition < bcAdPod.relativeStartPosition() && bcAdPod.relativeStartPosition() < currentRelativePosition) {
        if (!bcAdPod.watched()) {
          return true;
        }
      }
    }

    return false;
  }

  /**
   * Finds index of the last unwatched cuepoint between the pending resume position and the relative position.
   */
  public final int getIndexOfUnwatchedCuepointAfterSeek() {
    long currentRelativePosition = relativePositionMs();
    // With no pending ad-break resume the range starts at 0, so a cue point at exactly 0 is
    // excluded.
    long startPosition = 0;
    if (pendingResumeOnAdBreakCompleted() != null) {
      startPosition = pendingResumeOnAdBreakCompleted().positionMs();
    }

    List<BCAdPod> cueList = cuePoints();
    // Scans backwards, so the highest matching index in list order is returned.
    for (int index = cueList.size() - 1; index >= 0; index--) {
      if (cueList.get(index).relativeStartPosition() > startPosition && cueList.get(index).relativeStartPosition() < currentRelativePosition) {
        if (!cueList.get(index).watched()) {
          return index;
        }
      }
    }

    return -1; //negative one means none
  }

  /**
   * Returns one second past the last unwatched cue point between the two positions, capped at the second position.
   */
  public final long calculateTargetPositionWithAdsEnabled(long position, long unwatchedCuePoint) {
    // MAX_VALUE marks "no match", so min() then returns unwatchedCuePoint. Later matches overwrite
    // earlier ones.
    long targetPosition = Long.MAX_VALUE;
    for (BCAdPod bcAdPod : cuePoints()) {
      if (position < bcAdPod.relativeStartPosition() && bcAdPod.relativeStartPosition() < unwatchedCuePoint) {
        if (!bcAdPod.watched()) {
          targetPosition = bcAdPod.relativeStartPosition() + 1000;
        }
      }
    }

    // Example: position 0, unwatchedCuePoint 600000, unwatched cue at 300000 gives 301000. A cue
    // at 599500 gives 600500, capped to 600000.
    targetPosition = Math.min(targetPosition, unwatchedCuePoint);

    return targetPosition;
  }

  /**
   * True only when a next episode exists and 0 to 15000 ms remain. 0 is included because the
   * remaining time is clamped.
   */
  public final boolean showRecommendedVideo(long elapsedRealTime) {
    long millsToStartRecommended = millsToPlayNextEpisode(elapsedRealTime);
    return millsToStartRecommended >= 0 && millsToStartRecommended <= COMING_UP_AUTO_PLAY_MILLS;
  }

  /**
   * Time to load {@link UpcomingVideo#nextEpisode()} or {@link UpcomingVideo#recommendedEpisode()}. Returns -1 if next
   * episode should not be loaded.
   */
  public final long millsToLoadRecommended(long elapsedRealTime) {
    // Example: duration 1800000 and position 1700000 give 85000. Inside the last 15 s this returns
    // 0, not -1.
    if (playbackState() == PlaybackState.Started.INSTANCE && currentPlayingModelId() != null && durationMs() > 0 && currentAdBreak() == null) {
      long millsUntilCredits = durationMs() - COMING_UP_AUTO_PLAY_MILLS - calculateCurrentPositionMs(elapsedRealTime);
      return Math.max(0, millsUntilCredits);

    } else if (playbackState() == PlaybackState.Paused.INSTANCE && upcomingVideo() != null && currentPlayingModelId() != null && durationMs() > 0 && currentAdBreak() == null) {
      long remainingMillisHittingCredits = durationMs() - COMING_UP_AUTO_PLAY_MILLS - calculateCurrentPositionMs(elapsedRealTime);
      return Math.max(0, remainingMillisHittingCredits);
    }

    return -1;
  }

  /**
   * Time until the end of the current video when a {@link UpcomingVideo#nextEpisode()} exists. Returns -1 otherwise
   * or while playing an ad.
   */
  public final long millsToPlayNextEpisode(long elapsedRealTime) {
    // -1 means not applicable. 0 means at or past the end, because the difference is clamped.
    if (durationMs() > 0 && !isPlayingAd()) {
      UpcomingVideo upcomingVideo = upcomingVideo();
      if (upcomingVideo != null && upcomingVideo.nextEpisode() != null) {
        long millUntilStart = durationMs() - calculateCurrentPositionMs(elapsedRealTime);
        return Math.max(0, millUntilStart);
      }
    }

    return -1;
  }

  /**
   * Time until the end of the current video. Returns -1 if the duration is unknown or an ad is playing.
   */
  public final long millsUntilNextEpisode(long elapsedRealTime) {
    if (durationMs() > 0 && !isPlayingAd()) {
      long millUntilStart = durationMs() - calculateCurrentPositionMs(elapsedRealTime);
      return Math.max(0, millUntilStart);
    }

    return -1;
  }

  /**
   * Returns true when the remaining time is between 4% and 5% of the duration.
   */
  public final boolean trackStreamCompletedEvent(long elapsedRealTime) {
    // Example: duration 1000000 is true while 40000 to 50000 ms remain. The comparison is done in
    // double.
    long millsUntilEpisodeEnds = millsUntilNextEpisode(elapsedRealTime);
    return millsUntilEpisodeEnds >= 0 &&
        (millsUntilEpisodeEnds >= (durationMs() * .04)) &&
        (millsUntilEpisodeEnds <= (durationMs() * .05));
  }

  public enum NextUpEnum {
    NONE,
    UP_NEXT,
    RECOMMENDED
  }

  public enum NextUpAction {
    NONE,
    TAP,
    COUNTDOWN,
  }

  public abstract MediaState.Builder toBuilder();

  public static Builder builder() {
    return new AutoValue_MediaState.Builder();
  }

  @AutoValue.Builder
  public abstract static class Builder {

    public abstract Builder playbackState(PlaybackState state);

    public abstract Builder currentPlayingModelId(MediaModelIdentifier id);

    public abstract Builder currentPlayingMedia(MediaModel currentlyPlaying);

    public abstract Builder currentAdBreak(AdBreak pendingRoll);

    public abstract Builder availableCaptions(List<Caption> availableCaptionList);

    public abstract Builder castSelectedCaptionId(String s);

    public abstract Builder relativePositionMs(long position);

    public abstract Builder durationMs(long duration);

    public abstract Builder timestampMs(long l);

    public abstract Builder cuePoints(List<BCAdPod> cuePoints);

    public abstract Builder pendingResumeOnPlay(PendingResume request);

    public abstract Builder pendingResumeOnAdBreakCompleted(PendingResume request);

    public abstract Builder pendingResumeOnSeek(PendingResume request);

    public abstract Builder castingSessionId(String castingSessionId);

    public abstract Builder castingDeviceName(String castingDeviceName);

    public abstract Builder triggeredEvent(Event event);

    public abstract Builder upNextOrRecommended(NextUpEnum running);

    public abstract Builder showComingFrom(String tag);

    public abstract Builder comingFromAction(NextUpAction upAction);

    public abstract Builder localPlayerLastDetachTimestampMs(Long lastDetachTimestamp);

    public abstract Builder clock(Clock clock);

    public abstract Builder upcomingVideo(UpcomingVideo upcomingVideo);

    /**
     * Takes its own clock. Passing one other than clock() puts timestampMs in a different time
     * base from position extrapolation.
     */
    public final Builder withNowAsTimestamp(Clock clock) {
      return timestampMs(clock.elapsedRealtime());
    }

    public final MediaState build() {
      MediaState state = actualBuild();
      // WaitingForLocalPlayer without currentPlayingMedia throws IllegalArgumentException here,
      // after actualBuild.
      Preconditions.checkArgument(
          state.playbackState() != PlaybackState.WaitingForLocalPlayer.INSTANCE || state.currentPlayingMedia() != null,
          "currentPlayingMedia can't be empty if playback state is WaitingForLocalPlayer");
      return state;
    }

    protected abstract MediaState actualBuild();
  }
}
