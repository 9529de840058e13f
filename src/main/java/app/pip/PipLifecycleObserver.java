/*
 * Copies the lifecycle's pause and resume events into PipManager's activityPaused flag, which its
 * receiver checks before entering PiP automatically when system dialogs close.
 */
package app.pip;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * Lifecycle observer tracking whether the activity is paused, for the PiP handling
 */
public class PipLifecycleObserver implements LifecycleObserver {

  private PipManager pipController;

  public PipLifecycleObserver(Lifecycle lifecycle, PipManager pipController) {
    this.pipController = pipController;
    // Observation starts here in the constructor, so no separate subscribe call is needed.
    lifecycle.addObserver(this);
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
  private void handleLifecyclePause() {
    pipController.activityPaused = true;
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
  private void handleLifecycleResume() {
    pipController.activityPaused = false;
  }
}
