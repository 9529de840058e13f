package app.bridge;

/** Supplies the bridge identifiers. */
public interface BridgeNames {
    String getBridgeName();
    String getPlaylistName();
}
