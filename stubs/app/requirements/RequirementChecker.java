// Stand-in for the JW Player Android SDK's internals (not served here): whether a script's
// requirement is met; the stand-in holds none back.
package app.requirements;

import android.content.Context;

public final class RequirementChecker {
    public static boolean isMet(Context context, Requirement requirement, RequirementMode mode) {
        return true;
    }

    private RequirementChecker() {
    }
}
