// Stand-in for the JW Player Android SDK's internals (not served here): what plays another item of
// the playlist, by its index.
package welvano;

public interface PlayerEventBus {
    void playItem(int index);
}
