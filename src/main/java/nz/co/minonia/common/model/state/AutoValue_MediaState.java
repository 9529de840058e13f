/*
 * Holds one immutable snapshot of media playback state, including the clock, playback state,
 * current media, ad break and cue points, captions, positions and timestamps, pending resumes,
 * casting details, next-up choice and the triggering event. The nested Builder collects values
 * through chained setters, and actualBuild checks that seven properties are set before calling the
 * private constructor. toBuilder goes the other way: it copies every accessor of an existing state
 * into a new Builder, so a caller can change a few fields and build a fresh state without touching
 * the original. equals, hashCode and toString cover all twenty-two properties in declaration
 * order.
 */
package nz.co.minonia.common.model.state;

import java.util.List;

import nz.co.minonia.common.model.MediaModel;
import nz.co.minonia.common.model.MediaModelIdentifier;
import nz.co.minonia.common.model.event.Event;
import ads.logging.Clock;

/**
 * Each getter returns its field as stored, and no instance field changes after construction, so a
 * state is changed only by building a new one.
 */
final class AutoValue_MediaState extends MediaState {
  /**
   * Required and never null: actualBuild rejects a missing clock and the clock setter rejects
   * null, so equals and hashCode dereference it without a check.
   */
  private final Clock clock;
  private final PlaybackState playbackState;
  private final MediaModelIdentifier currentPlayingModelId;
  private final MediaModel currentPlayingMedia;
  private final AdBreak currentAdBreak;
  /**
   * Required list, held by reference exactly as it was passed to the builder; the same holds for
   * availableCaptions.
   */
  private final List<BCAdPod> cuePoints;
  private final String castSelectedCaptionId;
  private final List<Caption> availableCaptions;
  private final UpcomingVideo upcomingVideo;
  /**
   * The three millisecond values are primitives here, so they always have a value; the Builder
   * keeps them boxed only to detect whether they were set.
   */
  private final long relativePositionMs;
  private final long durationMs;
  private final long timestampMs;
  /**
   * Boxed on purpose: unlike the other millisecond fields this one is optional and may be null.
   */
  private final Long localPlayerLastDetachTimestampMs;
  private final PendingResume pendingResumeOnPlay;
  private final PendingResume pendingResumeOnAdBreakCompleted;
  private final PendingResume pendingResumeOnSeek;
  private final String castingSessionId;
  private final String castingDeviceName;
  private final NextUpEnum upNextOrRecommended;
  private final String showComingFrom;
  private final NextUpAction comingFromAction;
  private final Event triggeredEvent;

  /**
   * Private, so instances come only from Builder.actualBuild, which does every required-field
   * check; the constructor itself validates nothing.
   */
  private AutoValue_MediaState(
      Clock clock,
      PlaybackState playbackState,
      MediaModelIdentifier currentPlayingModelId,
      MediaModel currentPlayingMedia,
      AdBreak currentAdBreak,
      List<BCAdPod> cuePoints,
      String castSelectedCaptionId,
      List<Caption> availableCaptions,
      UpcomingVideo upcomingVideo,
      long relativePositionMs,
      long durationMs,
      long timestampMs,
      Long localPlayerLastDetachTimestampMs,
      PendingResume pendingResumeOnPlay,
      PendingResume pendingResumeOnAdBreakCompleted,
      PendingResume pendingResumeOnSeek,
      String castingSessionId,
      String castingDeviceName,
      NextUpEnum upNextOrRecommended,
      String showComingFrom,
      NextUpAction comingFromAction,
      Event triggeredEvent) {
    this.clock = clock;
    this.playbackState = playbackState;
    this.currentPlayingModelId = currentPlayingModelId;
    this.currentPlayingMedia = currentPlayingMedia;
    this.currentAdBreak = currentAdBreak;
    this.cuePoints = cuePoints;
    this.castSelectedCaptionId = castSelectedCaptionId;
    this.availableCaptions = availableCaptions;
    this.upcomingVideo = upcomingVideo;
    this.relativePositionMs = relativePositionMs;
    this.durationMs = durationMs;
    this.timestampMs = timestampMs;
    this.localPlayerLastDetachTimestampMs = localPlayerLastDetachTimestampMs;
    this.pendingResumeOnPlay = pendingResumeOnPlay;
    this.pendingResumeOnAdBreakCompleted = pendingResumeOnAdBreakCompleted;
    this.pendingResumeOnSeek = pendingResumeOnSeek;
    this.castingSessionId = castingSessionId;
    this.castingDeviceName = castingDeviceName;
    this.upNextOrRecommended = upNextOrRecommended;
    this.showComingFrom = showComingFrom;
    this.comingFromAction = comingFromAction;
    this.triggeredEvent = triggeredEvent;
  }

  /**
   * Always non-null, because the builder setter and actualBuild both reject a null list.
   */
  @Override
  public List<Caption> availableCaptions() {
    return availableCaptions;
  }

  @Override
  public String castSelectedCaptionId() {
    return castSelectedCaptionId;
  }

  @Override
  public String castingDeviceName() {
    return castingDeviceName;
  }

  @Override
  public String castingSessionId() {
    return castingSessionId;
  }

  @Override
  public Clock clock() {
    return clock;
  }

  @Override
  public NextUpAction comingFromAction() {
    return comingFromAction;
  }

  @Override
  public List<BCAdPod> cuePoints() {
    return cuePoints;
  }

  @Override
  public AdBreak currentAdBreak() {
    return currentAdBreak;
  }

  @Override
  public MediaModel currentPlayingMedia() {
    return currentPlayingMedia;
  }

  @Override
  public MediaModelIdentifier currentPlayingModelId() {
    return currentPlayingModelId;
  }

  @Override
  public long durationMs() {
    return durationMs;
  }

  /**
   * Accepts any MediaState, not only this class, and reads the other side through its accessors,
   * so a different implementation with the same values compares equal.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof MediaState) {
      MediaState that = (MediaState) o;
      // Required fields are compared directly, optional fields are first checked for null on both
      // sides, and long fields are compared with ==. The clock is part of equality, so two states
      // that differ only in clock are not equal.
      return this.clock.equals(that.clock())
          && this.playbackState.equals(that.playbackState())
          && (this.currentPlayingModelId == null ? that.currentPlayingModelId() == null : this.currentPlayingModelId.equals(that.currentPlayingModelId()))
          && (this.currentPlayingMedia == null ? that.currentPlayingMedia() == null : this.currentPlayingMedia.equals(that.currentPlayingMedia()))
          && (this.currentAdBreak == null ? that.currentAdBreak() == null : this.currentAdBreak.equals(that.currentAdBreak()))
          && this.cuePoints.equals(that.cuePoints())
          && (this.castSelectedCaptionId == null ? that.castSelectedCaptionId() == null : this.castSelectedCaptionId.equals(that.castSelectedCaptionId()))
          && this.availableCaptions.equals(that.availableCaptions())
          && (this.upcomingVideo == null ? that.upcomingVideo() == null : this.upcomingVideo.equals(that.upcomingVideo()))
          && this.relativePositionMs == that.relativePositionMs()
          && this.durationMs == that.durationMs()
          && this.timestampMs == that.timestampMs()
          && (this.localPlayerLastDetachTimestampMs == null ? that.localPlayerLastDetachTimestampMs() == null : this.localPlayerLastDetachTimestampMs.equals(that.localPlayerLastDetachTimestampMs()))
          && (this.pendingResumeOnPlay == null ? that.pendingResumeOnPlay() == null : this.pendingResumeOnPlay.equals(that.pendingResumeOnPlay()))
          && (this.pendingResumeOnAdBreakCompleted == null ? that.pendingResumeOnAdBreakCompleted() == null : this.pendingResumeOnAdBreakCompleted.equals(that.pendingResumeOnAdBreakCompleted()))
          && (this.pendingResumeOnSeek == null ? that.pendingResumeOnSeek() == null : this.pendingResumeOnSeek.equals(that.pendingResumeOnSeek()))
          && (this.castingSessionId == null ? that.castingSessionId() == null : this.castingSessionId.equals(that.castingSessionId()))
          && (this.castingDeviceName == null ? that.castingDeviceName() == null : this.castingDeviceName.equals(that.castingDeviceName()))
          && (this.upNextOrRecommended == null ? that.upNextOrRecommended() == null : this.upNextOrRecommended.equals(that.upNextOrRecommended()))
          && (this.showComingFrom == null ? that.showComingFrom() == null : this.showComingFrom.equals(that.showComingFrom()))
          && (this.comingFromAction == null ? that.comingFromAction() == null : this.comingFromAction.equals(that.comingFromAction()))
          && (this.triggeredEvent == null ? that.triggeredEvent() == null : this.triggeredEvent.equals(that.triggeredEvent()));
    }
    return false;
  }

  /**
   * Uses the same fields in the same order as equals, so equal states always give equal hashes.
   */
  @Override
  public int hashCode() {
    // Starts at 1, then for each field multiplies by 1000003 and XORs in the field's hash; a null
    // optional field contributes 0.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.clock.hashCode();
    h$ *= 1000003;
    h$ ^= this.playbackState.hashCode();
    h$ *= 1000003;
    h$ ^= (currentPlayingModelId == null) ? 0 : this.currentPlayingModelId.hashCode();
    h$ *= 1000003;
    h$ ^= (currentPlayingMedia == null) ? 0 : this.currentPlayingMedia.hashCode();
    h$ *= 1000003;
    h$ ^= (currentAdBreak == null) ? 0 : this.currentAdBreak.hashCode();
    h$ *= 1000003;
    h$ ^= this.cuePoints.hashCode();
    h$ *= 1000003;
    h$ ^= (castSelectedCaptionId == null) ? 0 : this.castSelectedCaptionId.hashCode();
    h$ *= 1000003;
    h$ ^= this.availableCaptions.hashCode();
    h$ *= 1000003;
    h$ ^= (upcomingVideo == null) ? 0 : this.upcomingVideo.hashCode();
    h$ *= 1000003;
    // Folds the 64-bit value into 32 bits the way Long.hashCode does. For example, 0x100000005
    // gives (1 ^ 0x100000005), which narrows to 4.
    h$ ^= (int) ((relativePositionMs >>> 32) ^ relativePositionMs);
    h$ *= 1000003;
    h$ ^= (int) ((durationMs >>> 32) ^ durationMs);
    h$ *= 1000003;
    h$ ^= (int) ((timestampMs >>> 32) ^ timestampMs);
    h$ *= 1000003;
    h$ ^= (localPlayerLastDetachTimestampMs == null) ? 0 : this.localPlayerLastDetachTimestampMs.hashCode();
    h$ *= 1000003;
    h$ ^= (pendingResumeOnPlay == null) ? 0 : this.pendingResumeOnPlay.hashCode();
    h$ *= 1000003;
    h$ ^= (pendingResumeOnAdBreakCompleted == null) ? 0 : this.pendingResumeOnAdBreakCompleted.hashCode();
    h$ *= 1000003;
    h$ ^= (pendingResumeOnSeek == null) ? 0 : this.pendingResumeOnSeek.hashCode();
    h$ *= 1000003;
    h$ ^= (castingSessionId == null) ? 0 : this.castingSessionId.hashCode();
    h$ *= 1000003;
    h$ ^= (castingDeviceName == null) ? 0 : this.castingDeviceName.hashCode();
    h$ *= 1000003;
    h$ ^= (upNextOrRecommended == null) ? 0 : this.upNextOrRecommended.hashCode();
    h$ *= 1000003;
    h$ ^= (showComingFrom == null) ? 0 : this.showComingFrom.hashCode();
    h$ *= 1000003;
    h$ ^= (comingFromAction == null) ? 0 : this.comingFromAction.hashCode();
    h$ *= 1000003;
    h$ ^= (triggeredEvent == null) ? 0 : this.triggeredEvent.hashCode();
    return h$;
  }

  @Override
  public Long localPlayerLastDetachTimestampMs() {
    return localPlayerLastDetachTimestampMs;
  }

  @Override
  public PendingResume pendingResumeOnAdBreakCompleted() {
    return pendingResumeOnAdBreakCompleted;
  }

  @Override
  public PendingResume pendingResumeOnPlay() {
    return pendingResumeOnPlay;
  }

  @Override
  public PendingResume pendingResumeOnSeek() {
    return pendingResumeOnSeek;
  }

  @Override
  public PlaybackState playbackState() {
    return playbackState;
  }

  @Override
  public long relativePositionMs() {
    return relativePositionMs;
  }

  @Override
  public String showComingFrom() {
    return showComingFrom;
  }

  @Override
  public long timestampMs() {
    return timestampMs;
  }

  /**
   * Returns a Builder filled from this state, so building it again without changes gives a state
   * equal to this one.
   */
  @Override
  public MediaState.Builder toBuilder() {
    return new AutoValue_MediaState.Builder(this);
  }

  /**
   * Prints every property, null ones as "null", in declaration order under the name MediaState.
   */
  @Override
  public String toString() {
    return "MediaState{"
        + "clock=" + clock + ", "
        + "playbackState=" + playbackState + ", "
        + "currentPlayingModelId=" + currentPlayingModelId + ", "
        + "currentPlayingMedia=" + currentPlayingMedia + ", "
        + "currentAdBreak=" + currentAdBreak + ", "
        + "cuePoints=" + cuePoints + ", "
        + "castSelectedCaptionId=" + castSelectedCaptionId + ", "
        + "availableCaptions=" + availableCaptions + ", "
        + "upcomingVideo=" + upcomingVideo + ", "
        + "relativePositionMs=" + relativePositionMs + ", "
        + "durationMs=" + durationMs + ", "
        + "timestampMs=" + timestampMs + ", "
        + "localPlayerLastDetachTimestampMs=" + localPlayerLastDetachTimestampMs + ", "
        + "pendingResumeOnPlay=" + pendingResumeOnPlay + ", "
        + "pendingResumeOnAdBreakCompleted=" + pendingResumeOnAdBreakCompleted + ", "
        + "pendingResumeOnSeek=" + pendingResumeOnSeek + ", "
        + "castingSessionId=" + castingSessionId + ", "
        + "castingDeviceName=" + castingDeviceName + ", "
        + "upNextOrRecommended=" + upNextOrRecommended + ", "
        + "showComingFrom=" + showComingFrom + ", "
        + "comingFromAction=" + comingFromAction + ", "
        + "triggeredEvent=" + triggeredEvent
        + "}";
  }

  @Override
  public Event triggeredEvent() {
    return triggeredEvent;
  }

  @Override
  public NextUpEnum upNextOrRecommended() {
    return upNextOrRecommended;
  }

  @Override
  public UpcomingVideo upcomingVideo() {
    return upcomingVideo;
  }

  /**
   * Collects property values before building; required fields stay null until set, and that is how
   * actualBuild detects which are missing.
   */
  static final class Builder extends MediaState.Builder {
    private Clock clock;
    private PlaybackState playbackState;
    private MediaModelIdentifier currentPlayingModelId;
    private MediaModel currentPlayingMedia;
    private AdBreak currentAdBreak;
    private List<BCAdPod> cuePoints;
    private String castSelectedCaptionId;
    private List<Caption> availableCaptions;
    private UpcomingVideo upcomingVideo;
    /**
     * Boxed so that null can mean "not yet set" for these three primitive properties.
     */
    private Long relativePositionMs;
    private Long durationMs;
    private Long timestampMs;
    private Long localPlayerLastDetachTimestampMs;
    private PendingResume pendingResumeOnPlay;
    private PendingResume pendingResumeOnAdBreakCompleted;
    private PendingResume pendingResumeOnSeek;
    private String castingSessionId;
    private String castingDeviceName;
    private NextUpEnum upNextOrRecommended;
    private String showComingFrom;
    private NextUpAction comingFromAction;
    private Event triggeredEvent;
    /**
     * Starts with every field null, so the seven required properties must be set before a build
     * can succeed.
     */
    Builder() {
    }
    /**
     * Copies all twenty-two properties through the source's accessors; the primitive longs are
     * boxed here, so a copied builder already passes the required checks.
     */
    private Builder(MediaState source) {
      this.clock = source.clock();
      this.playbackState = source.playbackState();
      this.currentPlayingModelId = source.currentPlayingModelId();
      this.currentPlayingMedia = source.currentPlayingMedia();
      this.currentAdBreak = source.currentAdBreak();
      this.cuePoints = source.cuePoints();
      this.castSelectedCaptionId = source.castSelectedCaptionId();
      this.availableCaptions = source.availableCaptions();
      this.upcomingVideo = source.upcomingVideo();
      this.relativePositionMs = source.relativePositionMs();
      this.durationMs = source.durationMs();
      this.timestampMs = source.timestampMs();
      this.localPlayerLastDetachTimestampMs = source.localPlayerLastDetachTimestampMs();
      this.pendingResumeOnPlay = source.pendingResumeOnPlay();
      this.pendingResumeOnAdBreakCompleted = source.pendingResumeOnAdBreakCompleted();
      this.pendingResumeOnSeek = source.pendingResumeOnSeek();
      this.castingSessionId = source.castingSessionId();
      this.castingDeviceName = source.castingDeviceName();
      this.upNextOrRecommended = source.upNextOrRecommended();
      this.showComingFrom = source.showComingFrom();
      this.comingFromAction = source.comingFromAction();
      this.triggeredEvent = source.triggeredEvent();
    }
    /**
     * Collects the names of every missing required property before failing, so a single exception
     * reports all of them.
     */
    @Override
    protected MediaState actualBuild() {
      // Each missing name is appended with a leading space; if clock and timestampMs are unset,
      // the message reads "Missing required properties: clock timestampMs".
      String missing = "";
      if (this.clock == null) {
        missing += " clock";
      }
      if (this.playbackState == null) {
        missing += " playbackState";
      }
      if (this.cuePoints == null) {
        missing += " cuePoints";
      }
      if (this.availableCaptions == null) {
        missing += " availableCaptions";
      }
      if (this.relativePositionMs == null) {
        missing += " relativePositionMs";
      }
      if (this.durationMs == null) {
        missing += " durationMs";
      }
      if (this.timestampMs == null) {
        missing += " timestampMs";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Unboxes the three required Long fields into the constructor's long parameters, which is
      // safe only because the checks above have passed.
      return new AutoValue_MediaState(
          this.clock,
          this.playbackState,
          this.currentPlayingModelId,
          this.currentPlayingMedia,
          this.currentAdBreak,
          this.cuePoints,
          this.castSelectedCaptionId,
          this.availableCaptions,
          this.upcomingVideo,
          this.relativePositionMs,
          this.durationMs,
          this.timestampMs,
          this.localPlayerLastDetachTimestampMs,
          this.pendingResumeOnPlay,
          this.pendingResumeOnAdBreakCompleted,
          this.pendingResumeOnSeek,
          this.castingSessionId,
          this.castingDeviceName,
          this.upNextOrRecommended,
          this.showComingFrom,
          this.comingFromAction,
          this.triggeredEvent);
    }
    @Override
    public MediaState.Builder availableCaptions(List<Caption> availableCaptions) {
      // Required list setters reject null at once, so the mistake shows up at the call site rather
      // than later in actualBuild.
      if (availableCaptions == null) {
        throw new NullPointerException("Null availableCaptions");
      }
      this.availableCaptions = availableCaptions;
      return this;
    }
    @Override
    public MediaState.Builder castSelectedCaptionId(String castSelectedCaptionId) {
      // Optional setters accept null, which clears a value that was copied in by toBuilder.
      this.castSelectedCaptionId = castSelectedCaptionId;
      return this;
    }
    @Override
    public MediaState.Builder castingDeviceName(String castingDeviceName) {
      this.castingDeviceName = castingDeviceName;
      return this;
    }
    @Override
    public MediaState.Builder castingSessionId(String castingSessionId) {
      this.castingSessionId = castingSessionId;
      return this;
    }
    @Override
    public MediaState.Builder clock(Clock clock) {
      // Fails immediately on null, the same way the other required reference setters do.
      if (clock == null) {
        throw new NullPointerException("Null clock");
      }
      this.clock = clock;
      return this;
    }
    @Override
    public MediaState.Builder comingFromAction(NextUpAction comingFromAction) {
      this.comingFromAction = comingFromAction;
      return this;
    }
    @Override
    public MediaState.Builder cuePoints(List<BCAdPod> cuePoints) {
      if (cuePoints == null) {
        throw new NullPointerException("Null cuePoints");
      }
      this.cuePoints = cuePoints;
      return this;
    }
    @Override
    public MediaState.Builder currentAdBreak(AdBreak currentAdBreak) {
      this.currentAdBreak = currentAdBreak;
      return this;
    }
    @Override
    public MediaState.Builder currentPlayingMedia(MediaModel currentPlayingMedia) {
      this.currentPlayingMedia = currentPlayingMedia;
      return this;
    }
    @Override
    public MediaState.Builder currentPlayingModelId(MediaModelIdentifier currentPlayingModelId) {
      this.currentPlayingModelId = currentPlayingModelId;
      return this;
    }
    @Override
    public MediaState.Builder durationMs(long durationMs) {
      // The primitive argument can never be null, so calling this setter always satisfies the
      // durationMs requirement.
      this.durationMs = durationMs;
      return this;
    }
    @Override
    public MediaState.Builder localPlayerLastDetachTimestampMs(Long localPlayerLastDetachTimestampMs) {
      // Takes a Long instead of a long, so passing null clears this optional timestamp.
      this.localPlayerLastDetachTimestampMs = localPlayerLastDetachTimestampMs;
      return this;
    }
    @Override
    public MediaState.Builder pendingResumeOnAdBreakCompleted(PendingResume pendingResumeOnAdBreakCompleted) {
      this.pendingResumeOnAdBreakCompleted = pendingResumeOnAdBreakCompleted;
      return this;
    }
    @Override
    public MediaState.Builder pendingResumeOnPlay(PendingResume pendingResumeOnPlay) {
      this.pendingResumeOnPlay = pendingResumeOnPlay;
      return this;
    }
    @Override
    public MediaState.Builder pendingResumeOnSeek(PendingResume pendingResumeOnSeek) {
      this.pendingResumeOnSeek = pendingResumeOnSeek;
      return this;
    }
    @Override
    public MediaState.Builder playbackState(PlaybackState playbackState) {
      // Rejects null here as well, even though actualBuild would also report playbackState as
      // missing.
      if (playbackState == null) {
        throw new NullPointerException("Null playbackState");
      }
      this.playbackState = playbackState;
      return this;
    }
    @Override
    public MediaState.Builder relativePositionMs(long relativePositionMs) {
      this.relativePositionMs = relativePositionMs;
      return this;
    }
    @Override
    public MediaState.Builder showComingFrom(String showComingFrom) {
      this.showComingFrom = showComingFrom;
      return this;
    }
    @Override
    public MediaState.Builder timestampMs(long timestampMs) {
      this.timestampMs = timestampMs;
      return this;
    }
    @Override
    public MediaState.Builder triggeredEvent(Event triggeredEvent) {
      this.triggeredEvent = triggeredEvent;
      return this;
    }
    @Override
    public MediaState.Builder upNextOrRecommended(NextUpEnum upNextOrRecommended) {
      this.upNextOrRecommended = upNextOrRecommended;
      return this;
    }
    @Override
    public MediaState.Builder upcomingVideo(UpcomingVideo upcomingVideo) {
      this.upcomingVideo = upcomingVideo;
      return this;
    }
  }

}
