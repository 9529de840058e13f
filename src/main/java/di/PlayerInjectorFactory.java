/*
 * Static provider of the ConfigRepository, which the NetworkModule singleton builds from the
 * client builder and the app config.
 */
package di;

import app.session.AppConfig;
import config.ConfigRepository;
import okhttp3.OkHttpClient;

public final class PlayerInjectorFactory {
  public static ConfigRepository provide(OkHttpClient.Builder okHttpClient, AppConfig appConfig) {
    return NetworkModule.INSTANCE.provideConfigApi(okHttpClient, appConfig);
  }
}
