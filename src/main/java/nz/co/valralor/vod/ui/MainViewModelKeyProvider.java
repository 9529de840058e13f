/*
 * Returns MainViewModel's class name, which is its key in the view-model map.
 */
package nz.co.valralor.vod.ui;

public final class MainViewModelKeyProvider {
  public static String getViewModelKey() {
    return "nz.co.valralor.vod.ui.MainViewModel";
  }
}
