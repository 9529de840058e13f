// Stand-in for the JW Player Android SDK (not served here): what the player controls ask of and
// tell the ad state: whether an ad shows or is active, whether the controls are held back for it,
// and whether the next-up card is closed or allowed.
package com.jwplayer.ui.ads;

public interface AdStateModel {
    boolean isShowingAd();

    boolean isAdActive();

    boolean isControlsSuppressed();

    void setControlsSuppressed(boolean suppressed);

    void setNextUpClosed(boolean closed);

    void setNextUpEnabled(boolean enabled);
}
