package nz.co.minonia.common.model;

import android.net.Uri;
import android.os.Parcelable;

/**
 * Typically a string identifier for looking up the associated {@link MediaModel}.
 */
public interface MediaModelIdentifier extends Parcelable {

    /**
     * Not every identifier supports this; broadcast identifiers throw
     * UnsupportedOperationException.
     */
    Uri toUri();
}
