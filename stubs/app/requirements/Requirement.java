// Stand-in for the JW Player Android SDK's internals (not served here): a condition a script for
// the web player waits for.
package app.requirements;

public interface Requirement {
}
