// Stand-in for the JW Player Android SDK's internals (not served here): what tells the web
// player's analytics the display mode and the kind of network.
package tracking;

public class DisplayModeNotifier {
    public void setDisplayMode(int displayMode) {
    }

    public void setNetworkType(int networkType) {
    }
}
