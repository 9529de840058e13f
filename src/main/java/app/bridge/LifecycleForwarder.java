/*
 * Relays the lifecycle events of an Android component to a PlayerController. The constructor
 * registers the forwarder with the given Lifecycle. After that, ON_STOP and ON_PAUSE both call
 * handlePause, ON_RESUME calls handleResume, and ON_DESTROY calls destroy.
 */
package app.bridge;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public class LifecycleForwarder implements LifecycleObserver {

    private PlayerController controller;

    /**
     * Registers itself with the lifecycle as soon as it is built, so the controller must be usable
     * before the constructor returns.
     */
    public LifecycleForwarder(Lifecycle lifecycle, PlayerController controller) {
        this.controller = controller;
        lifecycle.addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private void handleLifecycleStop(){
        controller.handlePause();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void handleLifecycleResume() {
        controller.handleResume();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void handleLifecyclePause() {
        controller.handlePause();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void handleLifecycleDestroy() {
        controller.destroy();
    }
}
