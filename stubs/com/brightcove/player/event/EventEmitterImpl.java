// Stand-in for the Brightcove player SDK's event emitter, used on the main thread.
package com.brightcove.player.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class EventEmitterImpl implements EventEmitter {
  private final Map<String, Map<Integer, EventListener>> listeners = new HashMap<>();
  private int lastToken;
  private boolean enabled = true;

  @Override
  public int on(String eventType, EventListener listener) {
    listeners.computeIfAbsent(eventType, type -> new LinkedHashMap<>()).put(++lastToken, listener);
    return lastToken;
  }

  @Override
  public void off(String eventType, int token) {
    Map<Integer, EventListener> ofType = listeners.get(eventType);
    if (ofType != null) {
      ofType.remove(token);
    }
  }

  @Override
  public void off() {
    listeners.clear();
  }

  @Override
  public void disable() {
    enabled = false;
  }

  @Override
  public void emit(String eventType, Map<String, Object> properties) {
    Map<Integer, EventListener> ofType = listeners.get(eventType);
    if (!enabled || ofType == null) {
      return;
    }
    Event event = new Event(properties);
    for (EventListener listener : new ArrayList<>(ofType.values())) {
      listener.processEvent(event);
    }
  }
}
