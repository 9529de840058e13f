package app.bridge;

/** {@link BridgeNames} that returns empty strings for both names. */
final public class EmptyBridgeNames implements BridgeNames {
    @Override
    final public String getBridgeName() {
        return "";
    }

    @Override
    final public String getPlaylistName() {
        return "";
    }
}
