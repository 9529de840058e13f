// Stand-in for the JW Player Android SDK's internals (not served here): the player's ad commands,
// sent as scripts through the web player's executor.
package com.jwplayer.commands;

import app.bridge.JsExecutor;

public class PlayerScripts {
    public JsExecutor jsEvaluator;
}
