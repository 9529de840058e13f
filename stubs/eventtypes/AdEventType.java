// Stand-in for the JW Player Android SDK (not served here): the topics of the ad events on its
// internal event bus.
package eventtypes;

public enum AdEventType {
    BEFORE_PLAY, AD_BREAK_START, AD_BREAK_END
}
