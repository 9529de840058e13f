/*
 * Reads ad settings from JSON objects into AdClient, AdPosition and AdCompanionType values,
 * substituting the public defaults when a field is missing or empty. Each method is a standalone
 * static lookup on the given object.
 */
package util;

import android.text.TextUtils;

import com.jwplayer.pub.api.media.ads.AdClient;
import com.jwplayer.pub.api.media.ads.AdCompanionType;
import com.jwplayer.pub.api.media.ads.AdPosition;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdJsonParser {
    public static final AdClient DEFAULT_CLIENT = AdClient.VAST;
    public static final AdPosition DEFAULT_POSITION = AdPosition.UNKNOWN;
    public static final AdCompanionType DEFAULT_COMPANION_TYPE = AdCompanionType.HTML;

    public static AdClient parseAdClient(JSONObject json) {
        String value = json.optString("client");
        return TextUtils.isEmpty(value) ? DEFAULT_CLIENT : AdClient.valueByName(value);
    }

    /**
     * json.get throws JSONException for an absent key, so fallback is used only when the key
     * exists with a non-Integer value such as "5" or 5.5.
     */
    public static Integer optInteger(JSONObject json, String key, Integer fallback) throws JSONException {
        if (json.get(key) instanceof Integer) {
            return Integer.valueOf(json.getInt(key));
        }
        return fallback;
    }

    public static AdPosition parseAdPosition(JSONObject json) {
        AdPosition adPosition;
        String value = json.optString("adposition");
        if (value.isEmpty()) {
            value = json.optString("offset");
        }
        // adposition wins over offset. Example: {} gives PRE, {"adposition":""} gives UNKNOWN, and
        // {"offset":"post"} goes to AdPosition.fromString("post").
        if (value.isEmpty() && !json.has("adposition")) {
            adPosition = AdPosition.PRE;
        } else if (value.isEmpty()) {
            adPosition = DEFAULT_POSITION;
        } else {
            adPosition = AdPosition.fromString(value);
        }
        return adPosition;
    }

    public static AdCompanionType parseCompanionType(JSONObject json) {
        String value = json.optString("type");
        // Upper-casing with Locale.US keeps the result independent of the device locale; a name
        // with no matching constant makes valueOf throw IllegalArgumentException.
        return value.isEmpty() ? DEFAULT_COMPANION_TYPE : AdCompanionType.valueOf(value.toUpperCase(Locale.US));
    }
}
