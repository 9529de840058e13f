// Stand-in for the JW Player Android SDK's internals (not served here): how the script executor
// checks requirements.
package app.policy;

import app.requirements.RequirementMode;

public class ValidationPolicy {
    public RequirementMode mode = RequirementMode.INVALID;
}
