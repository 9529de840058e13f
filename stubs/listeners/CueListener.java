// Stand-in for the JW Player Android SDK's internals (not served here): what hears the captions an
// ExoPlayer shows.
package listeners;

import com.google.android.exoplayer2.text.Cue;

import java.util.List;

public interface CueListener {
    void onCues(List<Cue> cues);
}
