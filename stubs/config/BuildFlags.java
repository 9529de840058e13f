// Stand-in for the JW Player Android SDK's internals (not served here): its build's flags (a
// release build).
package config;

public final class BuildFlags {
    public static final boolean debug = false;
    public static final boolean debugContainer = false;

    private BuildFlags() {
    }
}
