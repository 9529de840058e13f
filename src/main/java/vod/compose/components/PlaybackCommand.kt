/*
 * Lists four playback commands: pause, play, resume and stop.
 */
package vod.compose.components

enum class PlaybackCommand {
    PAUSE, PLAY, RESUME, STOP
}
