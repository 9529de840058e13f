// Stand-in for the Brightcove player SDK's component base: listeners it adds to an event emitter,
// which removeListeners takes off again.
package com.brightcove.player.event;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractComponent {
  protected EventEmitter eventEmitter;
  private final List<String> types = new ArrayList<>();
  private final List<Integer> tokens = new ArrayList<>();

  protected AbstractComponent(EventEmitter eventEmitter) {
    this.eventEmitter = eventEmitter;
  }

  protected AbstractComponent(EventEmitter eventEmitter, Class<?> component) {
    this(eventEmitter);
  }

  public EventEmitter getEventEmitter() {
    return eventEmitter;
  }

  protected int addListener(String eventType, EventListener listener) {
    return keep(eventType, eventEmitter.on(eventType, listener));
  }

  protected int addOnceListener(String eventType, EventListener listener) {
    return keep(eventType, eventEmitter.once(eventType, listener));
  }

  private int keep(String eventType, int token) {
    types.add(eventType);
    tokens.add(token);
    return token;
  }

  public void removeListeners() {
    for (int i = 0; i < tokens.size(); i++) {
      eventEmitter.off(types.get(i), tokens.get(i));
    }
    types.clear();
    tokens.clear();
  }
}
