// Stand-in for the JW Player Android SDK's internals (not served here): what fits a setup to the
// IMA plugin; the stand-in keeps it as it is.
package support;

import com.jwplayer.pub.api.configuration.PlayerConfig;

public class ImaConfigAdapter {
    public static PlayerConfig adapt(PlayerConfig config) {
        return config;
    }
}
