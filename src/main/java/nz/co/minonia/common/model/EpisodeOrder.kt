package nz.co.minonia.common.model

/**
 * Sort direction for listing episodes, either newest or oldest first.
 */
enum class EpisodeOrder {
    NewestFirst,
    OldestFirst
}
