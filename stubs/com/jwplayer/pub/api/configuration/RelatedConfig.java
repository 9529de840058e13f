// Stand-in for the JW Player Android SDK (not served here): the feed of related items a player
// offers, what it does when an item completes ("show", "autoplay" or "none") and the seconds it
// counts down before playing the next one.
package com.jwplayer.pub.api.configuration;

public class RelatedConfig {
    private final String file;
    private final String onComplete;
    private final int autoPlayTimer;

    public RelatedConfig(String file, String onComplete, int autoPlayTimer) {
        this.file = file;
        this.onComplete = onComplete;
        this.autoPlayTimer = autoPlayTimer;
    }

    public String getFile() {
        return file;
    }

    public String getOnComplete() {
        return onComplete;
    }

    public int getAutoPlayTimer() {
        return autoPlayTimer;
    }
}
