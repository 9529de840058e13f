/*
 * Gives access to the single shared PushHandler.
 */
package app.core

/**
 * The app's shared services.
 */
interface CoreServices {
    val pushHandler: PushHandler
}
