/*
 * Holds one drawable resource identifier as a compile-time constant.
 */
package app.resids;

public final class DrawableIds {
  public static final int resourceId = 2131427973;
}
