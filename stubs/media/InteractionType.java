// Stand-in for the OM SDK (Open Measurement, not served here): the kinds of user interaction.
package media;

public enum InteractionType {
    CLICK
}
