// Stand-in for the OM SDK (Open Measurement, not served here): what passes events to the
// measurement script in a web view; no script runs here, so nothing is passed.
package bridge;

import android.webkit.WebView;

import org.json.JSONObject;

public class OmidService {
    private static final OmidService INSTANCE = new OmidService();

    public static OmidService getInstance() {
        return INSTANCE;
    }

    public void publishMediaEvent(WebView webView, String event, JSONObject data) {
    }

    public void callMethod(WebView webView, String method, JSONObject data) {
    }

    public void callMethodNoArgs(WebView webView, String method) {
    }
}
