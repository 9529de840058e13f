// Stand-in for the JW Player Android SDK (not served here): the topics of the ad events on its
// internal event bus.
package eventtypes;

public enum AdEventType {
    BEFORE_PLAY, BEFORE_COMPLETE, AD_BREAK_START, AD_BREAK_END, AD_BREAK_IGNORED, AD_CLICK,
    AD_COMPANIONS, AD_COMPLETE, AD_ERROR, AD_WARNING, AD_IMPRESSION, AD_META, AD_PAUSE, AD_PLAY, AD_REQUEST,
    AD_SCHEDULE, AD_SKIPPED, AD_STARTED, AD_TIME, AD_VIEWABLE_IMPRESSION
}
