/*
 * Pairs a resume position in milliseconds with a skip-ads flag as an immutable AutoValue value
 * built through create.
 */
package nz.co.minonia.common.model.state;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class PendingResume {

  public static PendingResume create(long positionMs, boolean skipAds) {
    return new AutoValue_PendingResume(positionMs, skipAds);
  }

  public abstract long positionMs();

  public abstract boolean skipAds();
}
