/*
 * Accepts a list of ExoPlayer cues and does nothing with it.
 */
package util;

import com.google.android.exoplayer2.text.Cue;

import java.util.List;

public class CueUtils {
    public static void handleCues(List<Cue> list) {
    }
}
