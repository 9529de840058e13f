// Stand-in for the OM SDK (Open Measurement, not served here): the player's states.
package media;

public enum PlayerStateType {
    NORMAL, FULLSCREEN
}
