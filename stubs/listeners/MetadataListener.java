// Stand-in for the JW Player Android SDK's internals (not served here): what hears an ExoPlayer's
// timed metadata.
package listeners;

import com.google.android.exoplayer2.metadata.Metadata;

public interface MetadataListener {
    void onMetadata(Metadata metadata);
}
