package errors

/**
 * The player could not play the video.
 */
class PlaybackFailedException : RuntimeException()
