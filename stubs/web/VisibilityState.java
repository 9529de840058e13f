// Stand-in for the JW Player Android SDK's internals (not served here): the player view's link to
// the web player, through which the controls run scripts. Turning it off while in
// picture-in-picture changes nothing here.
package web;

import app.bridge.JsExecutor;

public class VisibilityState {
    public final JsExecutor scriptRunner;

    public VisibilityState(JsExecutor scriptRunner) {
        this.scriptRunner = scriptRunner;
    }

    public void setVisible(boolean visible) {
    }
}
