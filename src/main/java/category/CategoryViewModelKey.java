/*
 * Gives the fully qualified class name of CategoryViewModel as a string key.
 */
package category;

public final class CategoryViewModelKey {
  public static String key() {
    return "nz.co.valralor.vod.ui.category.CategoryViewModel";
  }
}
