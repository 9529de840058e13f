/*
 * Returns WatchlistViewModel's fully qualified class name as a literal string.
 */
package watchlist;

public final class WatchlistViewModelKey {
  public static String key() {
    return "nz.co.valralor.vod.ui.watchlist.WatchlistViewModel";
  }
}
