/*
 * Makes the profile Parcelable so it can travel in bundles and intents. mergeUserInfo lets a
 * partial profile update keep the fields the new profile lacks.
 */
package nz.co.minonia.common.model.account

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The signed-in user's profile as the session keeps it. The account id is the user's token.
 */
@Parcelize
data class UserInfo(
    val uid: String,
    val photo: String?,
    val gender: String?,
    val yearOfBirth: String?,
    val name: String?
) : Parcelable {

    val userToken: String
        get() = uid

    companion object {
        /**
         * The new profile's fields, with blank ones filled from the old profile of the same user.
         */
        @JvmStatic
        fun mergeUserInfo(old: UserInfo?, new: UserInfo): UserInfo {
            // With no old profile or a different user, nothing carries over: a profile for uid b
            // never inherits fields from uid a.
            if (old == null || old.uid != new.uid) return new
            return UserInfo(
                uid = new.uid,
                photo = new.photo.takeUnless { it.isNullOrEmpty() } ?: old.photo,
                gender = new.gender.takeUnless { it.isNullOrEmpty() } ?: old.gender,
                yearOfBirth = new.yearOfBirth.takeUnless { it.isNullOrEmpty() } ?: old.yearOfBirth,
                name = new.name.takeUnless { it.isNullOrEmpty() } ?: old.name
            )
        }
    }
}
