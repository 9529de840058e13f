// Stand-in for a part of the Brightcove SSAI plugin that its copy here lacks: sends a timeline's
// tracking beacons as the playhead passes them; plain, nothing is sent here.
package com.brightcove.ssai.tracking.timed;

import com.brightcove.ssai.timeline.Timeline;
import com.brightcove.ssai.timeline.ticker.TickerObserver;
import com.brightcove.ssai.tracking.RemoteTrackerDatasource;

public class TimedTracker implements TickerObserver {
  private TimedTracker() {
  }

  public static TimedTracker create(Timeline timeline, RemoteTrackerDatasource datasource, Triggers triggers) {
    return new TimedTracker();
  }

  @Override
  public void onTick(long previousPosition, long currentPosition) {
  }
}
