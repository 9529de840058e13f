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
  public int once(String eventType, EventListener listener) {
    int[] token = new int[1];
    token[0] = on(eventType, event -> {
      off(eventType, token[0]);
      listener.processEvent(event);
    });
    return token[0];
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

  /** A listener that stops the event's propagation keeps it from the listeners after it. */
  @Override
  public void emit(String eventType, Map<String, Object> properties) {
    Map<Integer, EventListener> ofType = listeners.get(eventType);
    if (!enabled || ofType == null) {
      return;
    }
    Event event = new Event(eventType, properties);
    for (EventListener listener : new ArrayList<>(ofType.values())) {
      if (event.isPropagationStopped()) {
        return;
      }
      listener.processEvent(event);
    }
  }
}
