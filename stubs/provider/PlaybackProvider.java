// Stand-in for the JW Player Android SDK's internals (not served here): the media provider as the
// centre controls ask it whether the item's title and description stay hidden.
package provider;

public interface PlaybackProvider {
    boolean isMetadataHidden();
}
