// Stand-in for the JW Player Android SDK's internals (not served here): what a setup's script
// waits for (nothing, here).
package scripting;

import com.jwplayer.pub.api.configuration.PlayerConfig;

import app.requirements.Requirement;

public class ScriptCallbacks {
    public static Requirement[] fromConfig(PlayerConfig config) {
        return new Requirement[0];
    }
}
