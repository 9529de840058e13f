// Stand-in for the JW Player Android SDK's internals (not served here): what reports an ad's
// viewable impression (its callback) once the ad has played while viewable; it hears the ad and
// viewability events of the given buses (the stand-in buses send none).
package tracking;

import com.jwplayer.pub.api.events.listeners.EventListener;

import eventbus.EventBus;
import eventtypes.AdEventType;
import eventtypes.ViewableEventType;

public class ViewableImpressionTracker implements EventListener {
    public final EventBus<AdEventType> adEvents;
    public final EventBus<ViewableEventType> viewableEvents;

    public ViewableImpressionTracker(EventBus<AdEventType> adEvents, EventBus<ViewableEventType> viewableEvents,
                                     Runnable onViewableImpression) {
        this.adEvents = adEvents;
        this.viewableEvents = viewableEvents;
        adEvents.addListener(AdEventType.AD_PLAY, this);
        adEvents.addListener(AdEventType.AD_PAUSE, this);
        adEvents.addListener(AdEventType.AD_COMPLETE, this);
        viewableEvents.addListener(ViewableEventType.VIEWABLE, this);
    }
}
