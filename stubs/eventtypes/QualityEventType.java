// Stand-in for the JW Player Android SDK (not served here): the topics of the quality events on its
// internal event bus.
package eventtypes;

public enum QualityEventType {
    LEVELS, LEVELS_CHANGED, VISUAL_QUALITY
}
