/*
 * Static provider of the OkHttp client builder made by the NetworkModule singleton.
 */
package di;

import okhttp3.OkHttpClient;

public final class ServiceClientFactory {
  public static OkHttpClient.Builder provide() {
    return NetworkModule.INSTANCE.provideOkHttpClientBuilder();
  }
}
