/*
 * Two public compile-time int constants named as resource IDs, inlined wherever referenced.
 */
package app.resources;

public final class ResourceIds {
  public static final int firstResourceId = 2131427961;
  public static final int secondResourceId = 2131428318;
}
