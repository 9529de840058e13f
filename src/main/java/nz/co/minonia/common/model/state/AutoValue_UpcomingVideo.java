/*
 * Holds a next episode and a recommended episode as an immutable UpcomingVideo value, with
 * equality and hashing built from both fields, so equal pairs are interchangeable in comparisons
 * and hash-based collections.
 */
package nz.co.minonia.common.model.state;

import nz.co.minonia.common.model.Episode;

final class AutoValue_UpcomingVideo extends UpcomingVideo {

  private final Episode nextEpisode;

  private final Episode recommendedEpisode;

  AutoValue_UpcomingVideo(
      Episode nextEpisode,
      Episode recommendedEpisode) {
    this.nextEpisode = nextEpisode;
    this.recommendedEpisode = recommendedEpisode;
  }

  @Override
  public Episode nextEpisode() {
    return nextEpisode;
  }

  @Override
  public Episode recommendedEpisode() {
    return recommendedEpisode;
  }

  @Override
  public String toString() {
    return "UpcomingVideo{"
        + "nextEpisode=" + nextEpisode + ", "
        + "recommendedEpisode=" + recommendedEpisode
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof UpcomingVideo) {
      UpcomingVideo that = (UpcomingVideo) o;
      // Reads the other side through its accessors, so any UpcomingVideo with equal episodes
      // matches, and two null episodes count as equal.
      return (this.nextEpisode == null ? that.nextEpisode() == null : this.nextEpisode.equals(that.nextEpisode()))
          && (this.recommendedEpisode == null ? that.recommendedEpisode() == null : this.recommendedEpisode.equals(that.recommendedEpisode()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Each field is folded in by multiplying by 1000003 and XOR-ing its hash, with null adding 0,
    // matching how equals treats null.
    h$ ^= (nextEpisode == null) ? 0 : nextEpisode.hashCode();
    h$ *= 1000003;
    h$ ^= (recommendedEpisode == null) ? 0 : recommendedEpisode.hashCode();
    return h$;
  }

}
