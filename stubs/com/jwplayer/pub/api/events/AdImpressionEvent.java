// Stand-in for the JW Player Android SDK (not served here): the event its player sends when an ad
// is shown: its position, skip offset (null: not skippable) and verification vendors.
package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.configuration.ads.VerificationVendor;
import com.jwplayer.pub.api.media.ads.AdPosition;

import java.util.List;

public class AdImpressionEvent {
    private final AdPosition adPosition;
    private final Integer skipOffset;
    private final List<VerificationVendor> adVerifications;

    public AdImpressionEvent(AdPosition adPosition, Integer skipOffset, List<VerificationVendor> adVerifications) {
        this.adPosition = adPosition;
        this.skipOffset = skipOffset;
        this.adVerifications = adVerifications;
    }

    public AdPosition getAdPosition() {
        return adPosition;
    }

    public Integer getSkipOffset() {
        return skipOffset;
    }

    public List<VerificationVendor> getAdVerifications() {
        return adVerifications;
    }
}
