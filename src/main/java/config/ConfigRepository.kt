/*
 * Sits between ConfigApiRepository's flows and the network as the synchronous layer;
 * ConfigRepositoryImpl implements it.
 */
package config

import nz.co.minonia.common.model.AdParams
import nz.co.minonia.common.model.AppParams
import nz.co.minonia.common.model.result.Result

/**
 * Blocking access to the app's configuration; failures come back as Result values.
 */
interface ConfigRepository {
    fun getAppParams(): Result<AppParams>

    fun getAdParams(): Result<AdParams>
}
