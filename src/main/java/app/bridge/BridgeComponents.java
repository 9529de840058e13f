/*
 * Bundles a PlayerController, an Android Handler and a PlayerSupplier into one holder; each
 * reference is fixed at construction.
 */
package app.bridge;

final public class BridgeComponents {
    final public PlayerController playerController;
    final public android.os.Handler scheduler;
    final public com.jwplayer.core.providers.PlayerSupplier logger;

    public BridgeComponents(PlayerController playerController, android.os.Handler scheduler, com.jwplayer.core.providers.PlayerSupplier logger) {
        this.playerController = playerController;
        this.scheduler = scheduler;
        this.logger = logger;
    }
}
