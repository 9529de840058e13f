/*
 * Pairs a next episode with a recommended episode as an immutable AutoValue value; create hands
 * both straight to AutoValue_UpcomingVideo, which accepts null for either.
 */
package nz.co.minonia.common.model.state;

import com.google.auto.value.AutoValue;

import nz.co.minonia.common.model.Episode;

@AutoValue
public abstract class UpcomingVideo {

  public static UpcomingVideo create(Episode nextEpisode, Episode recommendedEpisode) {
    return new AutoValue_UpcomingVideo(nextEpisode, recommendedEpisode);
  }

  public abstract Episode nextEpisode();

  public abstract Episode recommendedEpisode();
}
