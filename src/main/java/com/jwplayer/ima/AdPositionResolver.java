/*
 * Classifies an ad break by its offset string. "pre" and "post" map to those positions, any other
 * non-empty offset maps to MID, and a null or empty offset maps to UNKNOWN.
 */
package com.jwplayer.ima;

import com.jwplayer.pub.api.media.ads.AdBreak;
import com.jwplayer.pub.api.media.ads.AdPosition;

public final class AdPositionResolver {
    public static AdPosition getAdPosition(AdBreak adBreak) {
        if (adBreak.getOffset() != null && !adBreak.getOffset().isEmpty()) {
            if (adBreak.getOffset().equals("pre")) {
                return AdPosition.PRE;
            } else {
                return adBreak.getOffset().equals("post") ? AdPosition.POST : AdPosition.MID;
            }
        } else {
            return AdPosition.UNKNOWN;
        }
    }
}
