package app.bridge;

final public class BridgeComponents {
    final public PlayerController playerController;
    final public com.jwplayer.a.h_2 scheduler;
    final public com.jwplayer.a.b.a_2 logger;

    public BridgeComponents(PlayerController playerController, com.jwplayer.a.h_2 scheduler, com.jwplayer.a.b.a_2 logger) {
        this.playerController = playerController;
        this.scheduler = scheduler;
        this.logger = logger;
    }
}
