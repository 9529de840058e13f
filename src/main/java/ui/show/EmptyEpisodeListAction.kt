/*
 * Declares an episode-list event object that carries no data.
 */
package ui.show

object EmptyEpisodeListAction : EpisodeListEvent
