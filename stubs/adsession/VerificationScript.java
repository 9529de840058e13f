// Stand-in for the OM SDK (Open Measurement, not served here): a vendor's verification script.
package adsession;

import java.net.URL;

public class VerificationScript {
    /**
     * Keeps none of its arguments, unlike the OM SDK's, which holds the vendor key, URL and
     * parameters.
     */
    public VerificationScript(String vendorKey, URL resourceUrl, String verificationParameters) {
    }
}
