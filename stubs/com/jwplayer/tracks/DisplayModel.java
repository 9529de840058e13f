// Stand-in for the JW Player Android SDK (not served here): what switches the player to another
// quality level, by its index, through the script executor of the web player.
package com.jwplayer.tracks;

import app.bridge.JsExecutor;

public class DisplayModel {
    public JsExecutor jsEvaluator;

    public void setCurrentQuality(int index) {
    }
}
