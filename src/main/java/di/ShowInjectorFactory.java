/*
 * Static provider of the ShowRepository, which the NetworkModule singleton builds from the client
 * builder and the app config.
 */
package di;

import app.session.AppConfig;
import okhttp3.OkHttpClient;
import showrepo.ShowRepository;

public final class ShowInjectorFactory {
  public static ShowRepository provide(OkHttpClient.Builder okHttpClient, AppConfig appConfig) {
    return NetworkModule.INSTANCE.provideShowApi(okHttpClient, appConfig);
  }
}
