/*
 * Bridges a player EventEmitter into an RxJava Observable. On each subscription one shared
 * listener is registered for every requested event name, and each event is forwarded to the
 * subscriber. Disposing the subscription unregisters the listener from every name it was
 * registered for.
 */
package app.util2;

import com.brightcove.player.event.Default;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;

public class EventStreams {

    public static Observable<Event> fromEvents(final EventEmitter eventEmitter, String... eventNames) {
        // Null or empty names give an Observable that completes at once without touching the
        // emitter.
        if (eventNames == null || eventNames.length < 1) {
            return Observable.empty();
        }

        return Observable.create(source -> subscribeAll(eventNames, eventEmitter, source));
    }

    private static void offAll(final String[] eventNames, final EventEmitter eventEmitter, final int[] listenerId) {
        int i = 0;
        for (String eventName : eventNames) {
            eventEmitter.off(eventName, listenerId[i++]);
        }
    }

    private static void subscribeAll(final String[] eventNames, final EventEmitter eventEmitter, final ObservableEmitter<Event> source) {
        // Ids are stored in the same order as eventNames, and offAll relies on that order to pair
        // each name with its id.
        final int[] listenerId = new int[eventNames.length];
        final EventListener listener = new EventListener() {
            @Override
            @Default
            public void processEvent(Event event) {
                source.onNext(event);
            }
        };

        int i = 0;
        for (String eventName : eventNames) {
            listenerId[i++] = eventEmitter.on(eventName, listener);
        }

        // The cancellable runs on dispose, which removes every registration made above.
        source.setCancellable(() -> offAll(eventNames, eventEmitter, listenerId));
    }
}
