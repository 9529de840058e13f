/*
 * Segments come as an RxJava Observable of string lists, so subscribers get each new segment list.
 * The live TV calls take the broadcast, the channel and the navigation action as plain arguments.
 */
package app.analytics

import io.reactivex.rxjava3.core.Observable
import nz.co.minonia.common.model.Broadcast

/**
 * What loaders and screens use of the analytics tracker: the visitor's audience segments (the
 * ad key-values and the push topics) and the live TV events.
 */
interface Analytics2 {
    fun observeSegments(): Observable<List<String>>

    fun trackLiveStreamStart(model: Broadcast, isNewStream: Boolean?)

    fun playLiveStream()

    fun trackLiveTvScreen()

    fun trackWatchLive(locURL: String, channelName: String)

    fun trackLiveTvNavigation(channel: String?, contentPageType: String, action: String)
}
