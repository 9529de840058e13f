// Stand-in for the JW Player Android SDK's drawable ids (not served here): the picture-in-picture
// window's icon during an ad break, in the app's resources.
package resources;

import com.valralor.android.R;

public final class PipAuxIconResources {
    public static final int adBreakStateIcon = R.drawable.ic_player_ad_break;

    private PipAuxIconResources() {
    }
}
