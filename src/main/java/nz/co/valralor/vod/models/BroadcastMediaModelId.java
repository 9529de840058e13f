/*
 * Identifies live media by a single brightcove video id. It can be built from that id directly or
 * from a Broadcast.
 */
package nz.co.valralor.vod.models;

import android.net.Uri;

import com.google.auto.value.AutoValue;

import nz.co.valralor.vod.media.MediaId;

@AutoValue
public abstract class BroadcastMediaModelId implements MediaId {
    public abstract String brightcoveVideoId();

    public Uri toUri() {
        // This id type cannot be turned into a Uri, and the call always throws.
        throw new UnsupportedOperationException();
    }

    public static BroadcastMediaModelId create(String brightcoveVideoId) {
        return new AutoValue_BroadcastMediaModelId(brightcoveVideoId);
    }

    public static BroadcastMediaModelId create(Broadcast broadcast) {
        // Requires setVideoRendition to have been called on the broadcast, because the transient
        // rendition is otherwise null.
        return create(broadcast.getVideoRendition().videoCloud.brightcoveId);
    }
}
