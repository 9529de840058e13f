// Stand-in for the JW Player Android SDK's internals (not served here): its build id.
package media;

public final class VersionInfo {
    public static final String buildId = "0";

    private VersionInfo() {
    }
}
