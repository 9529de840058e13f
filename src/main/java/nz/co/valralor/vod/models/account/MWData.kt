/*
 * Parcelable holder for the account's custom data: the terms and third-party-share flags, and a
 * map of newsletter subscription flags that the public methods set or clear as a pair.
 */
package nz.co.valralor.vod.models.account

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class MWData(@SerializedName(GS_DATA_ACCEPTED_TERMS_AND_CONDITIONS)
                      var terms: Boolean = false,

                  @SerializedName(GS_DATA_THIRD_PARTY_SHARE)
                      var thirdPartyShare: Boolean = false,
                  var subscriptions: HashMap<String, Boolean> = hashMapOf()
) : Parcelable {

    val acceptedTermsAndConditions: Boolean
        get() = terms

    private fun updateNewsletterSubscription(newValue: Boolean) {
        // Both keys are written on every call, so the two newsletter flags never differ after a
        // subscribe or unsubscribe.
        subscriptions[GS_DATA_SUBSCRIBE_TO_NEWSLETTER_TV3_KEY] = newValue
        subscriptions[GS_DATA_SUBSCRIBE_TO_NEWSLETTER_MARKETING_KEY] = newValue
    }

    fun subscribeToNewsletter() {
        updateNewsletterSubscription(true)
    }

    fun unSubscribeFromNewsletter() {
        updateNewsletterSubscription(false)
    }
}
