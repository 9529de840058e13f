/*
 * Turns one cast JSON object into a CastMessage by reading its eventType string. Payload events go
 * back to Gson's context to fill the matching nested class, and payload-free events map to the
 * shared constants while any other keys are ignored. Matching is exact and case-sensitive.
 */
package nz.co.valralor.vod.media.cast;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

/**
 * GSON deserializer for CastMessage objects, chosen by their eventType.
 */
public class CastMessageDeserializer implements JsonDeserializer<CastMessage> {
    @Override
    public CastMessage deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // getAsJsonObject throws IllegalStateException when the element is not an object, for
        // example a JSON array.
        final JsonObject event = json.getAsJsonObject();
        // A missing eventType makes get return null, so getAsString throws NullPointerException
        // before any dispatch.
        final String eventType = event.get("eventType").getAsString();

        CastMessage castMessage = null;
        // An unrecognised type matches no case and leaves castMessage null. For example,
        // {"eventType":"paused"} returns null to the caller.
        switch (eventType) {
            case "loaded":
                // The whole object, eventType included, is passed on; the subclass has no
                // eventType field, so Gson ignores that key.
                castMessage = context.deserialize(event, CastMessage.LoadedEvent.class);
                break;
            case "duration":
                castMessage = context.deserialize(event, CastMessage.DurationEvent.class);
                break;
            case "content-progress":
                castMessage = context.deserialize(event, CastMessage.ContentProgressEvent.class);
                break;
            case "ad-pod-started":
                castMessage = context.deserialize(event, CastMessage.AdPodStartedEvent.class);
                break;
            case "ad-started":
                castMessage = context.deserialize(event, CastMessage.AdStartedEvent.class);
                break;
            case "ad-pod-ended":
                // No payload is read here, and the same constant instance is returned on every
                // call.
                castMessage = CastMessage.adPodEnded;
                break;
            case "content-end":
                castMessage = CastMessage.contentEnd;
                break;
            case "ad-on-pause-hide-failure":
                castMessage = CastMessage.adOnPauseHideFailure;
                break;
            case "ad-on-pause-hide-success":
                castMessage = CastMessage.adOnPauseHideSuccess;
                break;
            case "ad-on-pause-showing":
                castMessage = CastMessage.adOnPauseShowing;
                break;
        }

        return castMessage;
    }
}
