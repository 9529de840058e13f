package app.bridge;

import com.jwplayer.pub.api.errors.ExceptionKey;
import com.jwplayer.pub.api.media.adaptive.QualityLevel;

import org.json.JSONArray;

/**
 * Calls into the script-side player. Each method takes the target name first, then the values to
 * pass with it.
 */
public interface PlayerScriptBridge {
    void call(String name);

    void callNoArg(String name);

    void callWithArray(String name, JSONArray args);

    void dispatchEvent(String name, PlaybackState2 state);

    void evaluate(String script);

    void evaluateWithArg(String script, String arg);

    void invokeAtIndex(String name, JSONArray array, int index);

    void invokeWithIndex(String name, JSONArray array, int index);

    void reportError(String name, ExceptionKey key, int index, int errorCode);

    void setDouble(String name, double value);

    void setFloat(String name, float value);

    void setQualityLevel(String name, boolean isAuto, QualityLevel level, String sourceUrl);

    void setRange(String name, double start, double end);

    void setVolumeValue(String name, float value);
}
