// Stand-in for the JW Player Android SDK's internals (not served here): how script requirements
// are checked (INVALID: not checked).
package app.requirements;

public enum RequirementMode {
    INVALID, VALID
}
