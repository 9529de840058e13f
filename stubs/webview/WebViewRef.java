// Stand-in for the OM SDK (Open Measurement, not served here): a session's web view (held weakly)
// and the media and ad events attached to it.
package webview;

import android.webkit.WebView;

import java.lang.ref.WeakReference;

import adsession.AdEvents;
import media.MediaEvents;

public class WebViewRef {
    public WeakReference<WebView> webView = new WeakReference<>(null);
    public MediaEvents mediaEvents;
    public AdEvents adEvents;
}
