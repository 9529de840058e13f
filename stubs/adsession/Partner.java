// Stand-in for the OM SDK (Open Measurement, not served here): who integrates the SDK, by name and
// version.
package adsession;

public class Partner {
    public final String name;
    public final String version;

    public Partner(String name, String version) {
        this.name = name;
        this.version = version;
    }
}
