// Stand-in for the JW Player Android SDK (not served here): the player's localised texts.
package intl;

public class IntlConfig {
}
