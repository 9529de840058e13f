// Stand-in for the JW Player Android SDK's internals (not served here): what is told to open or
// close the web player's related-items plugin.
package welvano;

public interface PluginVisibilityListener {
    void setExpanded(boolean expanded);
}
