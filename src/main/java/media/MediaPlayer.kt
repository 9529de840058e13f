/*
 * Lists the commands a driver sends to any player. Positions are in milliseconds, and
 * selectCaption takes a nullable caption id.
 */
package media

import nz.co.minonia.common.model.MediaModel

/**
 * A player that MediaHandler drives: the local player of the video screens, or the cast player.
 */
interface MediaPlayer {
    fun load(media: MediaModel, positionMs: Long, skipAds: Boolean)

    fun seekTo(positionMs: Long, skipAds: Boolean)

    fun pause()

    fun resume()

    fun stop()

    fun isPlaying(): Boolean

    fun selectCaption(captionId: String?)

    fun closeAdOnPause()
}
