/*
 * Static provider that asks NetworkModule for the image loader.
 */
package network;

import android.content.Context;
import coil.ImageLoader;

public final class NetworkModuleFactory {
  public static ImageLoader provide(NetworkModule module, Context context) {
    return module.provideImageLoader(context);
  }
}
