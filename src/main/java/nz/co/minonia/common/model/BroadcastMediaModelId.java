/*
 * Identifies a live broadcast by its player video id and can be built from a raw id or from a
 * Broadcast. Unlike episode ids it has no URI form, and toUri always throws.
 */
package nz.co.minonia.common.model;

import android.net.Uri;

import com.google.auto.value.AutoValue;

import java.util.Objects;

@AutoValue
public abstract class BroadcastMediaModelId implements MediaModelIdentifier {
    public static BroadcastMediaModelId create(String brightcoveVideoId) {
        return new AutoValue_BroadcastMediaModelId(brightcoveVideoId);
    }

    public abstract String brightcoveVideoId();

    @Override
    public Uri toUri() {
        throw new UnsupportedOperationException();
    }

    public static BroadcastMediaModelId create(Broadcast broadcast) {
        return create(Objects.requireNonNull(broadcast.getVideoRenditions()).getBrightcoveId());
    }
}
