// Stand-in for the Brightcove player SDK's event emitter, used on the main thread.
package com.brightcove.player.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventEmitterImpl implements EventEmitter {
  private final Map<String, List<EventListener>> listeners = new HashMap<>();
  private boolean enabled = true;

  @Override
  public void on(String eventType, EventListener listener) {
    listeners.computeIfAbsent(eventType, type -> new ArrayList<>()).add(listener);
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
    List<EventListener> ofType = listeners.get(eventType);
    if (!enabled || ofType == null) {
      return;
    }
    Event event = new Event(properties);
    for (EventListener listener : new ArrayList<>(ofType)) {
      listener.processEvent(event);
    }
  }
}
