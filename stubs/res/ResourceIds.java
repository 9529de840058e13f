// Stand-in for the JW Player Android SDK's resource ids (not served here): the OM SDK script, in
// the app's resources (empty: the script is not served here, so OMID does not run).
package res;

import com.valralor.android.R;

public final class ResourceIds {
    public static final int OMSDK_SCRIPT = R.raw.omsdk_v1;

    private ResourceIds() {
    }
}
