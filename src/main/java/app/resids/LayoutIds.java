/*
 * Holds one layout resource identifier as a compile-time constant.
 */
package app.resids;

public final class LayoutIds {
  public static final int resourceId = 2130969765;
}
