/*
 * Value object pairing an ad configuration id with a Brightcove video id; AutoValue generates the
 * implementation with value-based equals, hashCode and toString.
 */
package nz.co.valralor.vod.models;

import com.google.auto.value.AutoValue;

import nz.co.valralor.vod.media.LoadingExtras;

/**
 * Episode loading extras.
 */
@AutoValue
public abstract class EpisodeLoadingExtras implements LoadingExtras {

  public static EpisodeLoadingExtras create(String adConfigId, String brightcoveId) {
    return new AutoValue_EpisodeLoadingExtras(adConfigId, brightcoveId);
  }

  public abstract String adConfigId();

  public abstract String brightcoveId();
}
