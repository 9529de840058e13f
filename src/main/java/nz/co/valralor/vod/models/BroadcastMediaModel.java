/*
 * Playable wrapper for a live channel stream that pairs a video with a LiveTv. It reports itself
 * as live and not castable, with no poster image or advertising id, and starts at position 0. Its
 * media id is derived lazily from the LiveTv rendition's brightcove id.
 */
package nz.co.valralor.vod.models;

import android.net.Uri;

import com.brightcove.player.model.Video;
import com.google.auto.value.AutoValue;

import nz.co.valralor.vod.media.AdvertisingId;
import nz.co.valralor.vod.media.MediaId;
import nz.co.valralor.vod.media.Playable;

@AutoValue
public abstract class BroadcastMediaModel implements Playable {
    private transient BroadcastMediaModelId id = null;

    @Override
    public MediaId id() {
        // Builds the id on the first call and caches it in a transient field. It dereferences
        // liveTv().videoRendition.videoCloud, so a null anywhere along that chain throws.
        if (id == null) {
            id = BroadcastMediaModelId.create(liveTv().videoRendition.videoCloud.brightcoveId);
        }
        return id;
    }

    public String name() {
        return liveTv().displayName;
    }

    @Override
    public boolean canCast() {
        return false;
    }

    public AdvertisingId advertisingId() {
        return null;
    }

    @Override
    public Uri posterImage() {
        return null;
    }

    @Override
    public boolean isLive() {
        return true;
    }

    @Override
    public long startPositionMs() {
        return 0L;
    }

    public abstract LiveTv liveTv();

    public static BroadcastMediaModel create(Video video, LiveTv liveTv) {
        return new AutoValue_BroadcastMediaModel(video, liveTv);
    }
}
