/*
 * Returns HomeViewModel's fully qualified class name, which serves as its view-model key.
 */
package home;

public final class HomeViewModelKey {
  public static String key() {
    return "nz.co.valralor.vod.ui.home.HomeViewModel";
  }
}
