/*
 * Immutable pairing of an advertising id string with an isLat flag, built through create.
 */
package nz.co.minonia.common.model;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class AdvertisingId {
    public static AdvertisingId create(String adId, boolean isLat) {
        return new AutoValue_AdvertisingId(adId, isLat);
    }

    public abstract String adId();

    public abstract boolean isLat();
}
