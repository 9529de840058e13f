// Stand-in for the Adobe Experience Platform mobile SDK (not served here): a part of the event hub
// that the copied Core dispatches to; plain, as no job runs Core (the app goes through MobileCore).
package com.adobe.marketing.mobile;

import java.util.Map;

public class Event {
  /**
   * Always null here; the SDK's event returns its data.
   */
  EventData getData() {
    return null;
  }

  public static class Builder {
    public Builder(String name, EventType type, EventSource source) {
    }

    Builder setData(EventData data) {
      return this;
    }

    public Builder setEventData(Map<String, Object> data) {
      return this;
    }

    public Event build() {
      return new Event();
    }
  }
}
