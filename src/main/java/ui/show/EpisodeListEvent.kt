package ui.show

/**
 * A state of the show page: EmptyEpisodeListAction while loading, then LoadedState.
 */
interface EpisodeListEvent
