// Stand-in for the JW Player Android SDK (not served here): where an ad break stands in the item.
// A name that is neither pre nor post is a mid-roll.
package com.jwplayer.pub.api.media.ads;

public enum AdPosition {
    PRE, MID, POST, UNKNOWN;

    public static AdPosition fromString(String position) {
        if ("pre".equalsIgnoreCase(position)) {
            return PRE;
        }
        return "post".equalsIgnoreCase(position) ? POST : MID;
    }
}
