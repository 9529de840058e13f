// Stand-in for the JW Player Android SDK's internals (not served here): a DRM callback that passes
// requests to the item's own callback and tells of the keys it gets.
package welvano;

import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.MediaDrmCallback;
import com.google.android.exoplayer2.drm.MediaDrmCallbackException;

import java.util.UUID;

public class DrmCallbackWrapper implements MediaDrmCallback {
    public interface KeysListener {
        void onKeys(UUID uuid, byte[] keys);
    }

    private final MediaDrmCallback callback;
    private final KeysListener keysListener;

    public DrmCallbackWrapper(MediaDrmCallback callback, KeysListener keysListener) {
        this.callback = callback;
        this.keysListener = keysListener;
    }

    @Override
    public byte[] executeProvisionRequest(UUID uuid, ExoMediaDrm.ProvisionRequest request) throws MediaDrmCallbackException {
        return callback.executeProvisionRequest(uuid, request);
    }

    @Override
    public byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request) throws MediaDrmCallbackException {
        byte[] keys = callback.executeKeyRequest(uuid, request);
        keysListener.onKeys(uuid, keys);
        return keys;
    }
}
