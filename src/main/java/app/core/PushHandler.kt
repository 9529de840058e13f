package app.core

/**
 * What happens when the user opens a push notification.
 */
fun interface PushHandler {
    /**
     * The campaign id of the opened notification, or null when it names none.
     */
    fun handleNotificationId(notificationId: String?)
}
