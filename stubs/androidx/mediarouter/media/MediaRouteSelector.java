// Stand-in for AndroidX MediaRouter (not served here): the kinds of routes a button offers.
package androidx.mediarouter.media;

public final class MediaRouteSelector {
  private MediaRouteSelector() {
  }

  public static final class Builder {
    /**
     * Ignores the category, which MediaRouter records.
     */
    public Builder addControlCategory(String category) {
      return this;
    }

    public MediaRouteSelector build() {
      return new MediaRouteSelector();
    }
  }
}
