/*
 * Account model that extends the Gigya account with custom data, a registration token and an ID
 * token. Its computed properties read the inherited profile each time they are accessed. userInfo
 * bundles several of these properties into the shared UserInfo model. Companion functions validate
 * email, password and postcode input.
 */
package nz.co.valralor.vod.models.account

import android.os.Parcelable
import android.util.Patterns
import ads.logging.joinWithDelimiter
import com.gigya.android.sdk.account.models.GigyaAccount
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import nz.co.minonia.common.model.account.UserInfo
import text.firstCharacter

@Parcelize
data class MWAccount(
    @JsonAdapter(MWDataDeserializer::class)
    var data: MWData? = null,
    var regToken: String? = null,
    @SerializedName("id_token")
    var idToken: String? = null
) : GigyaAccount(), Parcelable {

    /**
     * Computed once at construction from the profile email at that moment, falling back to an
     * empty string. It does not follow later profile changes and is not parcelled.
     */
    @IgnoredOnParcel
    var existingLoginID: String = profile?.email ?: ""

    var region: String? = null

    @IgnoredOnParcel
    var genderShort: String = "u"
        get() {
            val gender: String? = profile?.gender
            // Returns the whole profile gender lowercased, so "Male" gives "male", or "u" when no
            // gender is set.
            return gender?.substring(0)?.lowercase() ?: "u"
        }
        set(value) {
            // Does nothing when the profile has no gender or the value is empty. Other becomes u,
            // and any other value is reduced by firstCharacter.
            if (profile?.gender.isNullOrEmpty() || value.isEmpty()) return
            if (value == GENDER_OTHER) {
                field = "u"
            } else {
                field = firstCharacter(value).toString()
            }
        }

    val hasSubscribedNewsletter: Boolean
        get() = this@MWAccount.data?.subscriptions?.get(GS_DATA_SUBSCRIBE_TO_NEWSLETTER_TV3_KEY) == true

    val hasPostcode: Boolean
        get() = !profile?.zip.isNullOrEmpty() && isValidPostcode(profile?.zip)

    val hasGender: Boolean
        get() = !profile?.gender.isNullOrEmpty()

    val fullName: String
        get() = "${profile?.firstName} ${profile?.lastName}"

    val yearOfBirth: String
        get() = profile?.birthYear.toString()

    val hasBirthYear: Boolean
        get() = (profile?.birthYear ?: 0).toInt() > 0

    val hasEmailAddress: Boolean
        get() = !profile?.email.isNullOrEmpty() && isValidEmail(profile?.email)

    val email: String?
        get() = profile?.email

    val name: String?
        get() = joinWithDelimiter(" ",
            true,
            false,
            profile?.firstName,
            profile?.lastName)

    val firstName: String?
        get() = profile?.firstName

    val lastName: String?
        get() = profile?.lastName

    val userInfo: UserInfo
        get() {
            // A missing uid or photo URL becomes an empty string, so UserInfo always gets non-null
            // values for those fields.
            return UserInfo(uid = uid ?: "",
                photo = profile?.photoURL ?: "",
                gender = genderShort,
                yearOfBirth = profile?.birthYear.toString(),
                name = name)
        }

    companion object {

        fun isValidEmail(target: CharSequence?): Boolean {
            // Null is matched as an empty string, which the email pattern rejects, so null gives
            // false.
            return Patterns.EMAIL_ADDRESS.matcher(target ?: "").matches()
        }

        fun isValidPassword(target: String?): Boolean {
            // Only the length is checked: at least 8 characters, with null counted as length 0.
            return (target?.length ?: 0) >= 8
        }

        fun isValidPostcode(target: String?): Boolean {
            return (target?.length ?: 0) > 0 || (target?.length ?: 0) == 4
        }

    }
}
