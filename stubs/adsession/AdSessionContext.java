// Stand-in for the OM SDK (Open Measurement, not served here): the partner, script and
// verifications of an ad session.
package adsession;

import android.webkit.WebView;

import java.util.List;

public class AdSessionContext {
    /**
     * Keeps none of its arguments, unlike the OM SDK's context, which holds them for the session.
     */
    public AdSessionContext(Partner partner, WebView webView, String omidJsScript, List<VerificationScript> verificationScripts,
                            String contentUrl, String customReferenceData, ContentOwner contentOwner) {
    }
}
