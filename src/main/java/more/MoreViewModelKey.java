/*
 * Returns MoreViewModel's fully qualified class name, which serves as its view-model key.
 */
package more;

public final class MoreViewModelKey {
  public static String key() {
    return "nz.co.valralor.vod.ui.more.MoreViewModel";
  }
}
