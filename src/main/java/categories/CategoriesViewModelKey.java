/*
 * Gives the fully qualified class name of CategoriesViewModel as a string key.
 */
package categories;

public final class CategoriesViewModelKey {
  public static String key() {
    return "nz.co.valralor.vod.ui.categories.CategoriesViewModel";
  }
}
