// Stand-in for the JW Player Android SDK (not served here): the event its player sends when the
// item's caption tracks are known.
package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.media.captions.Caption;

import java.util.List;

public class CaptionsListEvent {
    private final List<Caption> captions;
    private final int currentCaptionIndex;

    public CaptionsListEvent(List<Caption> captions, int currentCaptionIndex) {
        this.captions = captions;
        this.currentCaptionIndex = currentCaptionIndex;
    }

    public List<Caption> getCaptions() {
        return captions;
    }

    public int getCurrentCaptionIndex() {
        return currentCaptionIndex;
    }
}
