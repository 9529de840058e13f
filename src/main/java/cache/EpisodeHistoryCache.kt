package cache

import nz.co.minonia.common.model.EpisodeHistory

/**
 * The episodes the user has partly watched, as last loaded.
 */
class EpisodeHistoryCache : ValueCache<EpisodeHistory>()
