// Stand-in for the JW Player Android SDK's drawable ids (not served here): the icons of the
// picture-in-picture window's buttons, in the app's resources (while playing it offers pause, while
// paused play).
package resources;

import com.valralor.android.R;

public final class PipIconResources {
    public static final int playingStateIcon = R.drawable.ic_player_pause;
    public static final int pausedStateIcon = R.drawable.ic_player_play;
    public static final int seekBackIcon = R.drawable.ic_player_seek_back;
    public static final int seekForwardIcon = R.drawable.ic_player_seek_forward;

    private PipIconResources() {
    }
}
