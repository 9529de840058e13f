// Stand-in for the JW Player Android SDK (not served here): what opens a link the web player
// follows.
package com.jwplayer.pub.api.events.listeners;

public interface ExternalLinkHandler {
    void openWindow(String url);
}
