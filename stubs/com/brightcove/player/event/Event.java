// Stand-in for the Brightcove player SDK's event: what an event emitter passes to its listeners.
package com.brightcove.player.event;

import java.util.HashMap;
import java.util.Map;

public class Event {
  public final Map<String, Object> properties;
  private final String type;
  private boolean propagationStopped;

  public Event(String type) {
    this(type, new HashMap<>());
  }

  public Event(String type, Map<String, Object> properties) {
    this.type = type;
    this.properties = properties;
  }

  public String getType() {
    return type;
  }

  /** The property as a number's int value; -1 when the property is missing or no number. */
  public int getIntegerProperty(String key) {
    Object value = properties.get(key);
    return value instanceof Number ? ((Number) value).intValue() : -1;
  }

  /** The property when it is of the type, else null. */
  public <T> T getProperty(String key, Class<T> type) {
    Object value = properties.get(key);
    return type.isInstance(value) ? type.cast(value) : null;
  }

  /** The emitter here has no default handling to skip; nothing acts on it. */
  public void preventDefault() {
  }

  /** The listeners after the current one don't get the event. */
  public void stopPropagation() {
    propagationStopped = true;
  }

  boolean isPropagationStopped() {
    return propagationStopped;
  }
}
