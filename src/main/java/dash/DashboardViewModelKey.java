/*
 * Returns DashboardViewModel's fully qualified class name, which serves as its view-model key.
 */
package dash;

public final class DashboardViewModelKey {
  public static String key() {
    return "nz.co.valralor.vod.ui.dash.DashboardViewModel";
  }
}
