/*
 * Keeps Firebase Messaging topic subscriptions in step with the segment lists the analytics
 * tracker emits. Each distinct list is paired with the one before it. Every topic in the old list
 * is unsubscribed and every topic in the new list is subscribed, with each step logged when
 * AdLogger.minLevel permits.
 */
package app.messaging

import ads.logging.AdLogger
import ads.logging.tagOf
import app.analytics.Analytics2
import com.google.firebase.messaging.FirebaseMessaging

private val TAG = tagOf("FirebaseMessageHandler")

fun subscribeTopics(tracker: Analytics2) {
    // The scan seed is two empty lists, so the first pairing has nothing to unsubscribe; e.g.
    // emissions [a] then [a, b] first subscribe a, then unsubscribe a and subscribe a and b.
    tracker.observeSegments()
        .distinctUntilChanged()
        // Pairs the previous topic list with the current one.
        .scan(listOf(emptyList<String>(), emptyList<String>())) { (_, previousTopics), value ->
            listOf(previousTopics, value)
        }
        .subscribe({ (oldTopics, newTopics) ->
            oldTopics.forEach { topic ->
                if (2 >= AdLogger.minLevel) {
                    AdLogger.output(2, TAG, "Unsubscribing topic $topic", null)
                }
                FirebaseMessaging.getInstance().unsubscribeFromTopic(topic)
            }

            newTopics.forEach { topic ->
                if (2 >= AdLogger.minLevel) {
                    AdLogger.output(2, TAG, "Subscribing to topic $topic", null)
                }

                FirebaseMessaging.getInstance().subscribeToTopic(topic)
                    .addOnCompleteListener { task ->
                        when {
                            task.isSuccessful -> {
                                if (2 >= AdLogger.minLevel) {
                                    AdLogger.output(2, TAG, "Successfully subscribed to $topic", null)
                                }
                            }
                            // Only failures that carry an exception are logged; any other
                            // unsuccessful outcome passes silently.
                            task.exception != null -> {
                                if (4 >= AdLogger.minLevel) {
                                    AdLogger.output(4, TAG, "Error subscribing to $topic", task.exception)
                                }
                            }
                        }
                    }
            }
        }, {
            if (4 >= AdLogger.minLevel) {
                AdLogger.output(4, TAG, "Error subscribing to firebase", it)
            }
        })
}
