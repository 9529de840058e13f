package cache

import nz.co.minonia.common.model.Show

/**
 * The user's watchlist as last loaded.
 */
class ShowLoader : ValueCache<List<Show>>()
