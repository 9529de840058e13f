// Stand-in for the JW Player Android SDK (not served here): an ad's verification vendor: its
// name, script, parameters and the trackers sent when it is not run.
package com.jwplayer.pub.api.configuration.ads;

import java.util.List;

public class VerificationVendor {
    private final String vendorName;
    private final String jsResource;
    private final String verificationParameters;
    private final List<String> verificationNotExecutedTrackers;

    public VerificationVendor(String vendorName, String jsResource, String verificationParameters,
                              List<String> verificationNotExecutedTrackers) {
        this.vendorName = vendorName;
        this.jsResource = jsResource;
        this.verificationParameters = verificationParameters;
        this.verificationNotExecutedTrackers = verificationNotExecutedTrackers;
    }

    public String getVendorName() {
        return vendorName;
    }

    public String getJsResource() {
        return jsResource;
    }

    public String getVerificationParameters() {
        return verificationParameters;
    }

    public List<String> getVerificationNotExecutedTrackers() {
        return verificationNotExecutedTrackers;
    }
}
