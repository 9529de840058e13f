// Stand-in for the OM SDK (Open Measurement, not served here): an ad session: its configuration,
// the web view its events go to, and whether it has started, finished, and sent its loaded and
// impression events. No measurement script runs here.
package adsession;

import android.view.View;

import webview.WebViewRef;

public class AdSession implements OmAdSession {
    public final AdSessionConfiguration configuration;
    public final AdSessionContext context;
    public final WebViewRef webViewRef = new WebViewRef();
    public boolean started;
    public boolean finished;
    public boolean loadedSent;
    public boolean impressionSent;

    public AdSession(AdSessionConfiguration configuration, AdSessionContext context) {
        this.configuration = configuration;
        this.context = context;
    }

    /**
     * Keeps no view here, so nothing is measured, unlike the OM SDK, which tracks the registered
     * view's viewability.
     */
    @Override
    public void registerAdView(View view) {
    }

    @Override
    public void start() {
        started = true;
    }

    @Override
    public void finish() {
        finished = true;
    }
}
