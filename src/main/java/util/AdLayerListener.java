/*
 * Switches a WebView to software rendering after certain ad events. The constructor subscribes the
 * instance to ad-break-end and ad-skipped events on the AdEventBus and to READY on the ErrorState,
 * so it receives callbacks as soon as it is built. A VAST ad break ending, or a skipped creative
 * of type application/javascript or vpaid-js, triggers the layer change; READY is received but
 * ignored.
 */
package util;

import android.view.View;
import android.webkit.WebView;

import com.jwplayer.pub.api.events.AdBreakEndEvent;
import com.jwplayer.pub.api.events.AdSkippedEvent;
import com.jwplayer.pub.api.events.ReadyEvent;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.media.ads.AdClient;

import app.bridge.PlayerBridge;
import events.AdEventBus;
import events.ErrorState;
import eventtypes.AdEventType;
import eventtypes.PlayerEventType;

public final class AdLayerListener implements AdvertisingEvents.OnAdBreakEndListener, AdvertisingEvents.OnAdSkippedListener, VideoPlayerEvents.OnReadyListener {
    private final PlayerBridge bridge;
    private final WebView webView;

    @Override
    public final void onReady(ReadyEvent readyEvent) {
    }

    public AdLayerListener(WebView webView, PlayerBridge playerBridge, AdEventBus adEventBus, ErrorState errorState) {
        this.bridge = playerBridge;
        this.webView = webView;
        adEventBus.addListener(AdEventType.AD_BREAK_END, this);
        adEventBus.addListener(AdEventType.AD_SKIPPED, this);
        errorState.addListener(PlayerEventType.READY, this);
    }

    @Override
    public final void onAdBreakEnd(AdBreakEndEvent adBreakEndEvent) {
        if (adBreakEndEvent.getClient() == AdClient.VAST) {
            this.webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    public final void onAdSkipped(AdSkippedEvent adSkippedEvent) {
        boolean isJavascriptCreative;
        // The literals sit on the left of equals, so a null creative type simply counts as not
        // JavaScript.
        String creativeType = adSkippedEvent.getCreativeType();
        if ("application/javascript".equals(creativeType) || "vpaid-js".equals(creativeType)) {
            isJavascriptCreative = true;
        } else {
            isJavascriptCreative = false;
        }
        if (isJavascriptCreative) {
            this.webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }
}
