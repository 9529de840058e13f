/*
 * Returns SearchViewModel's class name, which is its key in the view-model map.
 */
package search;

public final class SearchViewModelKey {
  public static String key() {
    return "nz.co.valralor.vod.ui.search.SearchViewModel";
  }
}
