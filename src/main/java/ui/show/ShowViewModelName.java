/*
 * Returns the fully qualified ShowViewModel class name as a plain string literal.
 */
package ui.show;

public final class ShowViewModelName {
  public static String getClassName() {
    return "nz.co.valralor.vod.ui.show.ShowViewModel";
  }
}
