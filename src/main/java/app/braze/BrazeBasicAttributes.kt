/*
 * Holds a user's Braze profile fields and, at construction, turns the short gender code into a
 * Braze Gender and picks a subscription-group id.
 */
package app.braze

import com.braze.enums.Gender

data class BrazeBasicAttributes(
    val firstName: String?,
    val lastName: String?,
    val email: String?,
    private val gender: String?,
    val yearOfBirth: String?,
    val setSubscriptionGroupId: Boolean?,
    val setSubscriptionRole: Boolean?,
) {
    private var isTestMode: Boolean = false
    /**
     * Only the exact lowercase codes "m" and "f" match, so null, "M" or any other value maps to
     * Gender.UNKNOWN.
     */
    val brazeGender: Gender = when (gender) {
        "m" -> Gender.MALE
        "f" -> Gender.FEMALE
        else -> Gender.UNKNOWN
    }

    // Test mode selects the test subscription group.
    val attributeId: String = if (isTestMode)
        "<braze-test-subscription-group-id>" else "<braze-subscription-group-id>"
}
