// Stand-in for the OM SDK (Open Measurement, not served here): puts a value in a JSON object,
// ignoring a bad one.
package util;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {
    public static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            // a bad value is left out
        }
    }

    private JsonUtils() {
    }
}
