/*
 * Static provider that reads the AppConfig from AppConfigProvider.
 */
package di;

import app.session.AppConfig;

public final class ServiceConfigFactory {
  public static AppConfig provide(AppConfigProvider module) {
    return module.getAppConfig();
  }
}
