// Stand-in for the Adobe Experience Platform mobile SDK (not served here): a media session tracker that keeps the calls it gets, in order, as text
// ("sessionStart", "play", "pause", "playhead 12.0", "complete", "sessionEnd", "error <id>",
// "event AdStart"), with the media and context data of the session start and of each event.
package com.adobe.marketing.mobile;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Calls are only recorded here; the SDK's tracker sends them to the media analytics service.
 */
public class MediaTracker {
  public final List<String> calls = new ArrayList<>();
  /** The media object or event info, then the context data, for each call that has them. */
  public final List<Map<String, ?>> data = new ArrayList<>();
  public double playhead;

  MediaTracker() {
  }

  public void trackSessionStart(Map<String, Object> mediaInfo, Map<String, String> contextData) {
    record("sessionStart", mediaInfo, contextData);
  }

  public void trackPlay() {
    calls.add("play");
  }

  public void trackPause() {
    calls.add("pause");
  }

  public void trackComplete() {
    calls.add("complete");
  }

  public void trackSessionEnd() {
    calls.add("sessionEnd");
  }

  public void trackError(String errorId) {
    calls.add("error " + errorId);
  }

  public void updateCurrentPlayhead(double time) {
    playhead = time;
    calls.add("playhead " + time);
  }

  public void trackEvent(Media.Event event, Map<String, Object> info, Map<String, String> contextData) {
    record("event " + event.name(), info, contextData);
  }

  private void record(String call, Map<String, ?> info, Map<String, String> contextData) {
    calls.add(call);
    data.add(info);
    data.add(contextData);
  }
}
