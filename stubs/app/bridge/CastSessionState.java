// Stand-in for the JW Player Android SDK's internals (not served here): the cast session's state
// as the player's bridge keeps it (a type its copy in app/bridge names but lacks).
package app.bridge;

public class CastSessionState {
}
