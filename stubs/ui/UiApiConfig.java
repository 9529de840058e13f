// Stand-in for the JW Player Android SDK's internals (not served here): the texts of the player
// controls: the automatic quality label, the next-up text and the countdown format ("%d"),
// and their language.
package ui;

public interface UiApiConfig {
    String getAutoQualityLabel();

    String getNextUpDefaultText();

    String getCountdownFormat();

    String getLanguage();
}
