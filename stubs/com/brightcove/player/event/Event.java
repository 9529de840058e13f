// Stand-in for the Brightcove player SDK's event: what an event emitter passes to its listeners.
package com.brightcove.player.event;

import java.util.Map;

public class Event {
  public final Map<String, Object> properties;

  public Event(Map<String, Object> properties) {
    this.properties = properties;
  }
}
