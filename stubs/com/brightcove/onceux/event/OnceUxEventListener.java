// Stand-in for the Brightcove OnceUX plugin's listener base (absent from its copy here): a
// listener made for an event emitter.
package com.brightcove.onceux.event;

import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;

public abstract class OnceUxEventListener implements EventListener {
  protected OnceUxEventListener(EventEmitter eventEmitter) {
  }
}
