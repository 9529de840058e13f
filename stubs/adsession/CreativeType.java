// Stand-in for the OM SDK (Open Measurement, not served here): the kinds of creative.
package adsession;

public enum CreativeType {
    DEFINED_BY_JAVASCRIPT, VIDEO
}
