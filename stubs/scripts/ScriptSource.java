// Stand-in for the JW Player Android SDK's internals (not served here): the part of the web player
// a script is for (the ads plugin).
package scripts;

import app.requirements.Requirement;

public enum ScriptSource implements Requirement {
    ADS
}
