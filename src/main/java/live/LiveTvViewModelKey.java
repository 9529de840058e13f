/*
 * Returns LiveTvViewModel's fully qualified class name, which serves as its view-model key.
 */
package live;

public final class LiveTvViewModelKey {
  public static String key() {
    return "nz.co.valralor.vod.ui.live.tv.LiveTvViewModel";
  }
}
