// Stand-in for the JW Player Android SDK (not served here): the topic of the viewability event on
// its internal event bus.
package eventtypes;

public enum ViewableEventType {
    VIEWABLE
}
