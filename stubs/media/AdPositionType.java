// Stand-in for the OM SDK (Open Measurement, not served here): where an ad stands in the content.
package media;

public enum AdPositionType {
    PREROLL, MIDROLL, POSTROLL, STANDALONE
}
