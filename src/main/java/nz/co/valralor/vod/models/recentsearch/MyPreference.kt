/*
 * A const val, so the cap can be inlined into annotation query strings.
 */
package nz.co.valralor.vod.models.recentsearch

/**
 * The recent searches' setting that RecentSearchV2Dao's query names: how many searches are kept.
 */
object MyPreference {
    const val MAX_RECENT_SEARCH = 5
}
