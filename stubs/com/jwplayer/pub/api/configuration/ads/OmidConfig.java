// Stand-in for the JW Player Android SDK (not served here): whether ads are measured through OMID,
// by which vendors, and the reference data passed along.
package com.jwplayer.pub.api.configuration.ads;

import java.util.List;

public class OmidConfig {
    private final boolean omidEnabled;
    private final List<String> allowedVendors;
    private final String customReferenceData;

    public OmidConfig(boolean omidEnabled, List<String> allowedVendors, String customReferenceData) {
        this.omidEnabled = omidEnabled;
        this.allowedVendors = allowedVendors;
        this.customReferenceData = customReferenceData;
    }

    public boolean isOmidEnabled() {
        return omidEnabled;
    }

    public List<String> getAllowedVendors() {
        return allowedVendors;
    }

    public String getCustomReferenceData() {
        return customReferenceData;
    }
}
