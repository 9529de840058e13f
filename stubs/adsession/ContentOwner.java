// Stand-in for the OM SDK (Open Measurement, not served here): who owns the content.
package adsession;

public enum ContentOwner {
    NATIVE
}
