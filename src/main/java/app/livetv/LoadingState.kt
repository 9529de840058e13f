/*
 * Data-free singleton ScreenState, a fixed value with no fields.
 */
package app.livetv

object LoadingState : ScreenState
