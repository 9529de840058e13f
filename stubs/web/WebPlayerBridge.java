// Stand-in for the JW Player Android SDK's internals (not served here): the picture-in-picture
// manager's link to the web player, through which it runs scripts. Telling it that
// picture-in-picture closed changes nothing here.
package web;

import app.bridge.JsExecutor;

public class WebPlayerBridge {
    public final JsExecutor scriptExecutor;

    public WebPlayerBridge(JsExecutor scriptExecutor) {
        this.scriptExecutor = scriptExecutor;
    }

    public void notifyPipClosed() {
    }
}
