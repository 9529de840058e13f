// Stand-in for the JW Player Android SDK's internals (not served here): what hears that a player
// has been made.
package callbacks;

public interface ReadyListener {
    void onReady();
}
