// Stand-in for the JW Player Android SDK (not served here): the player's analytics settings.
package analytics;

public class AnalyticsConfig {
}
