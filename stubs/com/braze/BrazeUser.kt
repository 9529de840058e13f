// Stand-in for the Braze SDK (not served here): a user whose attributes are kept in memory.
package com.braze

import com.braze.enums.Gender
import com.braze.enums.NotificationSubscriptionType

class BrazeUser(val userId: String?) {

    /** Attributes by name: "first_name", "last_name", "email", "gender", custom ones by their key. */
    val attributes: MutableMap<String, Any?> = linkedMapOf()
    var emailSubscription: NotificationSubscriptionType? = null
        private set
    var pushSubscription: NotificationSubscriptionType? = null
        private set
    val subscriptionGroups: MutableSet<String> = linkedSetOf()

    fun setFirstName(firstName: String?): Boolean = set("first_name", firstName)

    fun setLastName(lastName: String?): Boolean = set("last_name", lastName)

    /**
     * Always true here; Braze returns false for an email it finds invalid.
     */
    fun setEmail(email: String?): Boolean = set("email", email)

    fun setGender(gender: Gender): Boolean = set("gender", gender)

    fun setCustomUserAttribute(key: String, value: String): Boolean = set(key, value)

    fun setEmailNotificationSubscriptionType(type: NotificationSubscriptionType): Boolean {
        emailSubscription = type
        return true
    }

    fun setPushNotificationSubscriptionType(type: NotificationSubscriptionType): Boolean {
        pushSubscription = type
        return true
    }

    fun addToSubscriptionGroup(subscriptionGroupId: String): Boolean =
        subscriptionGroupId.isNotBlank() && subscriptionGroups.add(subscriptionGroupId)

    private fun set(key: String, value: Any?): Boolean {
        attributes[key] = value
        return true
    }
}
