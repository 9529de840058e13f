/*
 * Builds an up-next request from a MediaState, recording the show being left and how playback got
 * here.
 */
package nz.co.minonia.common.model.state

import nz.co.minonia.common.model.EpisodeVideoModel

data class UpNextRequest(
    val previousShowId: String,
    val isSameAsCurrentShow: Boolean,
    val hadUserInteraction: Boolean,
    val isFromComingUp: Boolean
) {
    companion object {
        /**
         * Returns null if there is no previous show id or the media is not an episode. The show
         * ids are compared ignoring case, so "Abc" and "abc" count as the same show.
         */
        fun from(state: MediaState): UpNextRequest? {
            val previousShowId = state.showComingFrom() ?: return null
            val episode = (state.currentPlayingMedia() as? EpisodeVideoModel) ?: return null
            return UpNextRequest(
                previousShowId,
                isSameAsCurrentShow = episode.show().id.equals(previousShowId, ignoreCase = true),
                hadUserInteraction = state.comingFromAction() == MediaState.NextUpAction.TAP,
                isFromComingUp = (state.upNextOrRecommended() == MediaState.NextUpEnum.UP_NEXT)
            )
        }
    }
}
