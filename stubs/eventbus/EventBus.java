// Stand-in for the JW Player Android SDK's internal event bus (not served here): the listeners of
// each topic (an event type); some of the copies add and remove them as subscribe and unsubscribe.
// Nothing here sends events (dispatch reaches no listener): the stand-in player
// (com.jwplayer.pub.api.StandInPlayer) tells its own listeners.
package eventbus;

import com.jwplayer.pub.api.events.listeners.EventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventBus<T> {
    private final Map<T, List<EventListener>> listeners = new HashMap<>();

    public boolean addListener(T topic, EventListener listener) {
        List<EventListener> ofTopic = listeners.get(topic);
        if (ofTopic == null) {
            listeners.put(topic, ofTopic = new ArrayList<>());
        }
        return ofTopic.add(listener);
    }

    public boolean removeListener(T topic, EventListener listener) {
        List<EventListener> ofTopic = listeners.get(topic);
        return ofTopic != null && ofTopic.remove(listener);
    }

    public void subscribe(T topic, EventListener listener) {
        addListener(topic, listener);
    }

    public void unsubscribe(T topic, EventListener listener) {
        removeListener(topic, listener);
    }

    public void dispatch(T topic, Object event) {
    }
}
