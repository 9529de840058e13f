package ui.list

/**
 * The episode list's own settings on a show page; a loaded page starts with the defaults.
 */
class EpisodeListStatus
