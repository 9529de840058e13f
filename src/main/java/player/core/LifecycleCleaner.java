/*
 * Registers itself on the lifecycle it is given. On ON_DESTROY it clears the shared CoreManager
 * instance, so getInstance builds a new manager afterwards.
 */
package player.core;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public class LifecycleCleaner implements LifecycleObserver {
  private CoreManager manager;

  public LifecycleCleaner(Lifecycle lifecycle, CoreManager manager) {
    this.manager = manager;
    lifecycle.addObserver(this);
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  private void handleLifecycleDestroy() {
    CoreManager.instance = null;
  }
}
