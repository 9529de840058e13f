/*
 * Member injection for MobileApp: injectMembers takes the image loader as a dependency but sets
 * nothing on the instance.
 */
package nz.co.valralor.vod;

import coil.ImageLoader;

public final class MobileAppInjector {
  /**
   * The app's image loader is the one Coil hands out, so MobileApp keeps no field for it.
   */
  public static void injectMembers(MobileApp instance, ImageLoader imageLoader) {
  }
}
