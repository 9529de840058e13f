/*
 * Turns player events and sharing-plugin toggles into JavaScript statements and hands each one to
 * the JsExecutor through run, which formats the script and executes it with both flags set to
 * true. The PlayerControls given at construction is only stored and returned. Every formatted
 * value is inserted as-is, with no quoting, so callers must pass ready-made JavaScript expressions
 * such as quoted strings or JSON.
 */
package app.bridge;

public final class MobileSdkBridge implements JsBridge {

    private static final String[] SHARING_ACTIONS = {"open", "close", "play"};
    private final JsExecutor executor;
    public final PlayerControls commands;

    public MobileSdkBridge(JsExecutor jsExecutor, PlayerControls playerControls) {
        this.executor = jsExecutor;
        this.commands = playerControls;
    }

    @Override
    public final PlayerControls getPlayerControls() {
        return this.commands;
    }

    @Override
    public final void sendEventWithArg(String event, String arg1, String arg2) {
        run("jwplayer.mobileSdk.trigger(%s, %s, %s);", event, arg1, arg2);
    }

    @Override
    public final void sendEventWithThreeArgs(String category, String state, String previousState, String arg1, String arg2) {
        run("jwplayer.mobileSdk.trigger(%s, %s, %s, %s, %s);", category, state, previousState, arg1, arg2);
    }

    @Override
    public final void sendEventWithTwoArgs(String category, String actionId, String arg1, String arg2) {
        run("jwplayer.mobileSdk.trigger(%s, %s, %s, %s);", category, actionId, arg1, arg2);
    }

    @Override
    public final void setEnabled(boolean enabled) {
        // true calls open() and false calls close() on the sharing plugin; the script does nothing
        // when getPlugin finds no plugin.
        String methodName = enabled ? SHARING_ACTIONS[0] : SHARING_ACTIONS[1];
        run("var sharingPlugin = playerInstance.getPlugin('sharing');if (sharingPlugin) sharingPlugin.%s();", methodName);
    }

    /**
     * For stateName "playing" the script becomes if (oldState !== 'buffering') {
     * jwplayer.mobileSdk.trigger('stateChange', 'playing', 'states.' + oldState.toUpperCase()); },
     * which needs an oldState variable in the executing scope.
     */
    @Override
    public final void runScript(String stateName) {
        // The trigger call is embedded first; its own %s then receives the state name.
        run(String.format("if (oldState !== 'buffering') { %s }", "jwplayer.mobileSdk.trigger('stateChange', '%s', 'states.' + oldState.toUpperCase());"), stateName);
    }

    @Override
    public final void sendEvent(String metaType, String jsonData) {
        run("jwplayer.mobileSdk.trigger(%s, %s);", metaType, jsonData);
    }

    private void run(String format, Object... args) {
        this.executor.execute(String.format(format, args), true, true);
    }
}
