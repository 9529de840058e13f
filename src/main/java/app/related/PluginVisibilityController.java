/*
 * Turns an expand or collapse request into a script for the web player, run through the injected
 * executor, that opens or closes the player's related plugin.
 */
package app.related;

import welvano.PluginVisibilityListener;

import app.bridge.JsExecutor;

public final class PluginVisibilityController implements PluginVisibilityListener {

    private final JsExecutor jsExecutor;

    public PluginVisibilityController(final JsExecutor jsExecutor) {
        this.jsExecutor = jsExecutor;
    }

    @Override
    public final void setExpanded(boolean expanded) {
        // The state string is the plugin method name itself, and the script skips the call when
        // the player has no related plugin.
        String state = expanded ? "open" : "close";
        jsExecutor.execute(String.format(
                new StringBuilder()
                        .append("var relatedPlugin = playerInstance.getPlugin('related');")
                        .append("if (relatedPlugin) relatedPlugin.%s();")
                        .toString(),
                state), true, true);

    }
}
