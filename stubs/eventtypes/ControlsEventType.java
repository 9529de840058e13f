// Stand-in for the JW Player Android SDK (not served here): the topic of the controls event on its
// internal event bus.
package eventtypes;

public enum ControlsEventType {
    CONTROLS, CONTROLBAR_VISIBILITY, DISPLAY_CLICK
}
