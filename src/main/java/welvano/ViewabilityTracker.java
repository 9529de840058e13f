/*
 * Tracks whether the player view is viewable and broadcasts that to ViewabilityListeners and, as a
 * 'viewable' event, to the script-side player instance. A ViewabilityPoller started by the
 * constructor does the measuring and writes its result back into viewable and pollHandler. The
 * tracker also resends the last known state whenever an ad starts or the player reports ready.
 * Nothing is sent for those two events until the first poll has stored a value.
 */
package welvano;

import android.os.Handler;

import com.jwplayer.pub.api.events.AdPlayEvent;
import com.jwplayer.pub.api.events.ReadyEvent;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.view.JWPlayerView;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import app.bridge.ExecutorHolder;

import events.AdEventBus;
import events.ErrorState;

import eventtypes.AdEventType;
import eventtypes.PlayerEventType;

public final class ViewabilityTracker implements AdvertisingEvents.OnAdPlayListener, VideoPlayerEvents.OnReadyListener {
    /**
     * A public copy-on-write set, so listeners can be added or removed while notifyViewable is
     * iterating.
     */
    public final Set<ViewabilityListener> listeners;
    JWPlayerView playerView;
    /**
     * Null until the poller's first run; after that it always holds the latest measured result.
     */
    Boolean viewable = null;
    Handler pollHandler = null;
    final AdEventBus adEventSource;
    private final ExecutorHolder webView;
    final ErrorState readyEventSource;
    private ViewabilityLifecycleHelper webLifecycleHelper;

    public ViewabilityTracker(androidx.lifecycle.Lifecycle lifecycleOwner, Handler mainHandler, JWPlayerView playerView, ExecutorHolder webView, ErrorState readyEventSource, AdEventBus adEventSource) {
        this.listeners = new CopyOnWriteArraySet<ViewabilityListener>();
        this.playerView = playerView;
        this.webView = webView;
        this.readyEventSource = readyEventSource;
        this.adEventSource = adEventSource;
        // Created with the no-argument Handler, so polling runs on the looper of the thread that
        // builds the tracker.
        this.pollHandler = new Handler();
        // The lifecycle helper is created later on the main handler and stays null until that task
        // runs.
        mainHandler.post(() -> ViewabilityTracker.this.initHelper(lifecycleOwner));
        adEventSource.addListener(AdEventType.AD_PLAY, this);
        readyEventSource.addListener(PlayerEventType.READY, this);
        // The first measurement happens 500 ms after construction.
        this.pollHandler.postDelayed(new ViewabilityPoller(this), 500L);
    }

    private void initHelper(androidx.lifecycle.Lifecycle lifecycleOwner) {
        this.webLifecycleHelper = new ViewabilityLifecycleHelper(lifecycleOwner, this);
    }

    final void notifyViewable(boolean viewable) {
        for (ViewabilityListener listener : this.listeners) {
            listener.onViewabilityChanged(viewable);
        }

        // For example, true produces { "viewable": 1 }, and the executed script becomes
        // playerInstance.trigger('viewable', { "viewable": 1 });.
        final String event = "{ \"viewable\": " + (viewable ? 1 : 0) + " }";
        webView.executor.execute("playerInstance." + "trigger('viewable', " + event + ");", true, true);
    }

    /**
     * An ad start replays the current state so its consumers learn it without waiting for a
     * change.
     */
    public final void onAdPlay(AdPlayEvent adPlayEvent) {
        if (this.viewable != null) {
            this.notifyViewable(this.viewable);
        }
    }

    /**
     * Likewise replays the state on ready, but only once a measurement exists.
     */
    public final void onReady(ReadyEvent readyEvent) {
        if (this.viewable != null) {
            this.notifyViewable(this.viewable);
        }
    }

    public interface ViewabilityListener {
        void onViewabilityChanged(boolean viewable);
    }
}
