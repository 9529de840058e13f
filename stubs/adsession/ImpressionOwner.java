// Stand-in for the OM SDK (Open Measurement, not served here): who reports an event.
package adsession;

public enum ImpressionOwner {
    NATIVE, NONE
}
