/*
 * Describes a live channel as a MediaModel for playback: it always reports itself as live, starts
 * at position 0, and has no poster and no advertising id. It also cannot be cast. Its media id and
 * identifier both come from the player id of the LiveTv video rendition, and the identifier is
 * built lazily and then cached.
 */
package nz.co.minonia.common.model;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.brightcove.player.model.Video;
import com.google.auto.value.AutoValue;

import java.util.Objects;

@AutoValue
public abstract class BroadcastMediaModel implements MediaModel {

    public static BroadcastMediaModel create(Video videoJw, Episode episode, LiveTv liveTv,
                                             String adParamsString) {
        return new AutoValue_BroadcastMediaModel(videoJw, episode, liveTv, adParamsString);
    }

    @Override
    public long startPositionMs() {
        return 0;
    }

    @Nullable
    @Override
    public AdvertisingId advertisingId() {
        return null;
    }

    @Override
    public boolean isLive() {
        return true;
    }

    public abstract String adParamsString();

    /**
     * This transient cache is filled on the first id() call. It is not an abstract property, so it
     * plays no part in equality.
     */
    private transient BroadcastMediaModelId id = null;

    @Override
    public String mediaId() {
        return liveTv() != null ? liveTv().getVideoRendition().getBrightcoveId() : "";
    }

    @Override
    public String name() {
        return liveTv().getDisplayName();
    }

    @Nullable
    @Override
    public Uri posterImage() {
        return null;
    }

    @Override
    public MediaModelIdentifier id() {
        if (id == null) {
            // requireNonNull throws if the rendition has no player id, rather than passing null to
            // the id type.
            id = BroadcastMediaModelId.create(Objects.requireNonNull(
                liveTv().getVideoRendition()
                    .getBrightcoveId()
            ));
        }
        return id;
    }

    public abstract LiveTv liveTv();

    @Override
    public boolean canCast() {
        return false;
    }
}
