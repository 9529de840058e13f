// Stand-in for the JW Player Android SDK's internals (not served here): what mutes the player and
// sets its volume, through the web player's executor.
package com.jwplayer.commands;

import app.bridge.JsExecutor;

public class MuteController {
    public JsExecutor jsEvaluator;

    public void setMute(boolean mute) {
    }
}
