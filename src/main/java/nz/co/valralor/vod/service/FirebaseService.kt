/*
 * Receives Firebase Cloud Messaging callbacks: each incoming message has its sender and full
 * contents logged and is then passed to MessageHandler.handle, while each new registration token
 * is logged.
 */
package nz.co.valralor.vod.service

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import messaging.MessageHandler
import logging.Logger

class FirebaseService : FirebaseMessagingService() {

    companion object;

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        Logger.log("FirebaseService", "From: %s", remoteMessage.from)
        Logger.log("FirebaseService", "RemoteMessage: %s", remoteMessage.toString())

        // Handling runs after logging, so the message is already recorded even if handle throws.
        MessageHandler.handle(remoteMessage)
    }

    override fun onNewToken(newToken: String) {
        super.onNewToken(newToken)
        Logger.log("FirebaseService", "fcm token: %s", newToken)
    }
}
