// Stand-in for the JW Player Android SDK (not served here): the topic of the ad event its playback
// controller hears on its internal event bus.
package events;

public enum AdEvent {
    AD_PLAY
}
