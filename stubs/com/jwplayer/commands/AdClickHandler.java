// Stand-in for the JW Player Android SDK's internals (not served here): what opens the current
// ad's click-through.
package com.jwplayer.commands;

public class AdClickHandler {
    public void openClickthrough() {
    }
}
