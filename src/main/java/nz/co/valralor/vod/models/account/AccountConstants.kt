/*
 * Key names for account fields stored under the profile and data objects, plus keys for the
 * account identifiers and password, and the gender codes.
 */
package nz.co.valralor.vod.models.account

// Support API Models
const val GS_PROFILE = "profile"
const val GS_PROFILE_FIRST_NAME = "firstName"
const val GS_PROFILE_LAST_NAME = "lastName"
const val GS_PROFILE_GENDER = "gender"
const val GS_PROFILE_BIRTH_YEAR = "birthYear"
const val GS_PROFILE_POSTCODE = "zip"
const val GS_PROFILE_EMAIL = "email"
const val GS_PROFILE_PHOTO_URL = "photoURL"

const val GS_DATA = "data"
const val GS_DATA_ACCEPTED_TERMS_AND_CONDITIONS = "terms"
const val GS_DATA_THIRD_PARTY_SHARE = "third_party_share"
const val GS_DATA_SUBSCRIPTIONS = "subscriptions"
const val GS_DATA_SUBSCRIBE_TO_NEWSLETTER_TV3_KEY = "tv3_news"
const val GS_DATA_SUBSCRIBE_TO_NEWSLETTER_MARKETING_KEY = "marketing_comms"
const val GS_UID = "UID"
const val GS_UID_SIGNATURE = "UIDSignature"

const val GS_PASSWORD = "password"

/**
 * Gender is kept as a one-letter code. The label Other maps to u, which MWAccount also uses when
 * no gender is known.
 */
const val GENDER_MALE = "m"
const val GENDER_FEMALE = "f"
const val GENDER_OTHER_VALUE = "u"
const val GENDER_OTHER = "Other"
