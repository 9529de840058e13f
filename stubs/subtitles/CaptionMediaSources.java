// Stand-in for the JW Player Android SDK's internals (not served here): what joins an item's side
// caption files to its media source. The stand-in joins none (null: the source as it is).
package subtitles;

import android.content.Context;

import com.google.android.exoplayer2.source.MediaSource;
import com.jwplayer.pub.api.media.captions.Caption;

import java.util.List;

public class CaptionMediaSources {
    public static MediaSource merge(Context context, MediaSource mediaSource, List<Caption> captions) {
        return null;
    }
}
