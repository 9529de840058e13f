/*
 * Compares two media models by id, with a null model counting as a null id, so two nulls match.
 */
package nz.co.minonia.common.model;

import com.google.common.base.Objects;

public final class MediaModelIds {

    public static boolean sameMediaId(MediaModel media1, MediaModel media2) {
        return Objects.equal(media1 == null ? null : media1.id(), media2 == null ? null : media2.id());
    }

}
