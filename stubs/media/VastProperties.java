// Stand-in for the OM SDK (Open Measurement, not served here): a VAST ad's properties as the
// loaded event's JSON.
package media;

import org.json.JSONException;
import org.json.JSONObject;

public class VastProperties {
    private final boolean skippable;
    private final Float skipOffset;
    private final boolean autoPlay;
    private final AdPositionType position;

    public VastProperties(boolean skippable, Float skipOffset, boolean autoPlay, AdPositionType position) {
        this.skippable = skippable;
        this.skipOffset = skipOffset;
        this.autoPlay = autoPlay;
        this.position = position;
    }

    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("skippable", skippable).put("autoPlay", autoPlay).put("position", position);
            if (skipOffset != null) {
                json.put("skipOffset", skipOffset);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
