package app.livetv

/**
 * What the Live TV tab shows: LoadingState until the channels are in, then LoadedState.
 */
interface ScreenState
