// Stand-in for the JW Player Android SDK (not served here): the topics of the metadata events on
// its internal event bus.
package eventtypes;

public enum MetaEventType {
    META, METADATA_CUE_PARSED
}
