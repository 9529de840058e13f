package app.bridge;

/**
 * Outbound event-dispatch surface: takes formatted event names, the player id
 * and string arguments.
 */
public interface JsBridge {
    PlayerControls getPlayerControls();

    void runScript(String script);

    void sendEvent(String event, String playerId);

    void setEnabled(boolean enabled);

    void sendEventWithArg(String event, String playerId, String arg);

    void sendEventWithThreeArgs(String event, String playerId, String arg1, String arg2, String arg3);

    void sendEventWithTwoArgs(String event, String playerId, String arg1, String arg2);
}
