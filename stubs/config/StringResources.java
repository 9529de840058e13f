// Stand-in for the JW Player Android SDK's string ids (not served here): the generic error, in the
// app's resources.
package config;

import com.valralor.android.R;

public final class StringResources {
    public static final int ERROR_GENERIC = R.string.error_generic;

    private StringResources() {
    }
}
