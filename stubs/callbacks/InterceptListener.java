// Stand-in for the JW Player Android SDK's internals (not served here): the player's analytics
// hook: it hears that the player is made, that the core is installed and that the web page has
// loaded, and its tracker notes named events (the stand-in notes nothing).
package callbacks;

import android.webkit.WebView;

import app.player.InterceptingWebViewClient;
import player.core.CoreManager;
import player.core.InstallResult;

public class InterceptListener implements ReadyListener, CoreManager.CoreListener,
        InterceptingWebViewClient.PageFinishedListener {
    public static class Tracker {
        public void track(String event) {
        }
    }

    public final Tracker tracker = new Tracker();

    @Override
    public void onReady() {
    }

    @Override
    public void onCoreReady(byte flags) {
    }

    @Override
    public void onCoreError(InstallResult result) {
    }

    @Override
    public void onPageFinished2(WebView webView) {
    }
}
