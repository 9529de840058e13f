// Stand-in for the OM SDK (Open Measurement, not served here): the kinds of impression.
package adsession;

public enum ImpressionType {
    DEFINED_BY_JAVASCRIPT, VIEWABLE
}
