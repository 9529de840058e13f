/*
 * Supplies the Cast framework settings: the receiver app id from AppConfig, a media notification
 * with no actions whose tap opens MainActivity, and stopping the receiver app when the session
 * ends.
 */
package nz.co.valralor.vod.utils

import android.content.Context
import app.session.AppConfig
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import com.google.android.gms.cast.framework.media.CastMediaOptions
import com.google.android.gms.cast.framework.media.NotificationOptions
import nz.co.valralor.vod.ui.MainActivity

class CastOptionsProvider : OptionsProvider {

    override fun getCastOptions(context: Context): CastOptions {

        // Throws a NullPointerException when AppConfig returns no cast id, because the builder
        // needs a receiver id.
        val receiverAppId = AppConfig.getCastId()!!

        val notificationOptions = NotificationOptions.Builder()
            .setActions(emptyList(), IntArray(0))
            .setTargetActivityClassName(MainActivity::class.java.name)
            .build()

        val mediaOptions = CastMediaOptions.Builder()
            .setNotificationOptions(notificationOptions)
            .build()

        return CastOptions.Builder()
            .setReceiverApplicationId(receiverAppId)
            .setStopReceiverApplicationWhenEndingSession(true)
            .setCastMediaOptions(mediaOptions)
            .build()
    }

    override fun getAdditionalSessionProviders(appContext: Context): List<SessionProvider>? {
        // Returning null adds no session providers beyond the framework's own.
        return null
    }


}
