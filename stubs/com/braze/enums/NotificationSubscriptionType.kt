// Stand-in for the Braze SDK (not served here): a user's subscription state for a channel.
package com.braze.enums

/**
 * Braze's own enum also has UNSUBSCRIBED.
 */
enum class NotificationSubscriptionType { OPTED_IN, SUBSCRIBED }
