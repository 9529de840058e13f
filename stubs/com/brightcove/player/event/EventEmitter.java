// Stand-in for the Brightcove player SDK's event emitter: listeners by event type.
package com.brightcove.player.event;

import java.util.Map;

public interface EventEmitter {
  /** Adds the listener for the event type; returns the token that removes it again. */
  int on(String eventType, EventListener listener);

  void off(String eventType, int token);

  /** Removes every listener. */
  void off();

  /** Stops all emitting for good. */
  void disable();

  /** Passes an event with the properties to the type's listeners, unless disabled. */
  void emit(String eventType, Map<String, Object> properties);
}
