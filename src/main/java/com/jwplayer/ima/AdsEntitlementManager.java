/*
 * Runs the can-play-ads check at most once per instance and fans its result out to every caller.
 * The first request starts an EntitlementCheckTask with this object as its listener. Requests made
 * while the check is pending just register their listener. Once the result arrives, every
 * registered listener is called back through the handler, as is each later request. LoadState only
 * moves from UNSTARTED to PENDING to COMPLETE.
 */
package com.jwplayer.ima;

import android.os.Handler;

import androidx.lifecycle.Lifecycle;

import com.jwplayer.ima.loader.AdsHelper;
import com.jwplayer.ima.loader.AdsRequestFactory;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class AdsEntitlementManager implements CanPlayAdsListener {
    static AdsEntitlementManager instance;
    private final String token;
    private final AdsHelper adsHelper;
    private final Handler handler;
    /**
     * Iteration in onResult works on a snapshot of this copy-on-write set; being a set, a listener
     * added twice is notified once.
     */
    private final Set<CanPlayAdsListener> listeners = new CopyOnWriteArraySet();
    private final AdsRequestFactory adsRequestFactory;
    private final PrivateLifecycleObserverIec lifecycleObserver;
    private LoadState loadState;
    private boolean canPlayAds;

    AdsEntitlementManager(Lifecycle lifecycle, Handler handler, AdsHelper adsHelper, AdsRequestFactory adsRequestFactory, String token) {
        this.loadState = LoadState.UNSTARTED;
        this.canPlayAds = false;
        this.handler = handler;
        this.adsHelper = adsHelper;
        this.adsRequestFactory = adsRequestFactory;
        this.token = token;
        this.lifecycleObserver = new PrivateLifecycleObserverIec(lifecycle, this);
    }

    private void deliverResult(CanPlayAdsListener listeners) {
        listeners.onResult(this.canPlayAds);
    }

    public final void requestCanPlayAds(CanPlayAdsListener listener) {
        switch (this.loadState) {
            case UNSTARTED:
                this.loadState = LoadState.PENDING;
                this.listeners.add(listener);
                (new EntitlementCheckTask(this.adsHelper, this, this.token)).execute(new Void[0]);
                break;
            case PENDING:
                this.listeners.add(listener);
                break;
            case COMPLETE:
                // Posted rather than called directly, so a completed check still answers through
                // the handler, as in the pending case, and not inside this call.
                this.handler.post(() -> {
                    this.deliverResult(listener);
                });
                break;
            default:
                break;
        }

    }

    private void dispatchResult(CanPlayAdsListener listener) {
        listener.onResult(this.canPlayAds);
    }

    @Override
    public final void onResult(boolean result) {
        // The result and state are stored before any callback is posted, so each posted callback
        // reads the final canPlayAds value when it runs.
        this.canPlayAds = result;
        this.loadState = LoadState.COMPLETE;

        for (CanPlayAdsListener listener : this.listeners) {
            this.handler.post(() -> {
                this.dispatchResult(listener);
            });
        }

    }

    static enum LoadState {
        UNSTARTED,
        PENDING,
        COMPLETE;
    }
}
