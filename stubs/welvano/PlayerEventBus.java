// Stand-in for the JW Player Android SDK's internals (not served here): what plays another item of
// the playlist, by its index, or the next one.
package welvano;

public interface PlayerEventBus {
    void playItem(int index);

    void playlistItem(int index);

    void next();
}
