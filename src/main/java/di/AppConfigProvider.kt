/*
 * Hands out the single AppConfig object to callers that need configuration.
 */
package di

import app.session.AppConfig

class AppConfigProvider {

    fun getAppConfig(): AppConfig {
        return AppConfig
    }
}
