/*
 * Marker interface that adds no members beyond Parcelable and groups parcelable extras.
 */
package nz.co.minonia.common.model;

import android.os.Parcelable;

public interface MediaLoadingExtras extends Parcelable {
}
