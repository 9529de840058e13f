/*
 * Pairs a season id with an episode id as a plain value.
 */
package nz.co.minonia.common.model

data class SeasonHistoryItemData(val seasonId: String, val episodeId: String)
