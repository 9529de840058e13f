/*
 * Concrete value class behind AdvertisingId.create: it rejects a null adId and compares, hashes
 * and prints both fields.
 */
package nz.co.minonia.common.model;

/**
 * AutoValue generated class.  DO NOT MODIFY.
 */
final class AutoValue_AdvertisingId extends AdvertisingId {

  private final String adId;

  private final boolean isLat;

  AutoValue_AdvertisingId(
      String adId,
      boolean isLat) {
    if (adId == null) {
      throw new NullPointerException("Null adId");
    }
    this.adId = adId;
    this.isLat = isLat;
  }

  @Override
  public String adId() {
    return adId;
  }

  @Override
  public boolean isLat() {
    return isLat;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any AdvertisingId subclass counts as equal when both of its accessors match these fields.
    if (o instanceof AdvertisingId) {
      AdvertisingId that = (AdvertisingId) o;
      return (this.adId.equals(that.adId()))
           && (this.isLat == that.isLat());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.adId.hashCode();
    h *= 1000003;
    // Booleans hash to 1231 or 1237, the same constants Boolean.hashCode uses, so true and false
    // contribute different bits.
    h ^= this.isLat ? 1231 : 1237;
    return h;
  }

  @Override
  public String toString() {
    return "AdvertisingId{"
        + "adId=" + adId + ", "
        + "isLat=" + isLat
        + "}";
  }

}
