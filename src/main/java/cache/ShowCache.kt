package cache

import nz.co.minonia.common.model.WatchStateHistory

/**
 * The user's watch state of every show, as last loaded.
 */
class ShowCache : ValueCache<WatchStateHistory>()
