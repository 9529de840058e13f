/*
 * Maps the sign-in SDK's numeric error codes and the app's own failure kinds to user-facing
 * messages. A messageId of 0 means the entry has no string resource of its own.
 */
package errors

import androidx.annotation.StringRes
import com.valralor.android.R

/**
 * The account errors the app tells apart, each with the message it shows; [code] is the sign-in
 * service's error code, or 0 for the app's own checks.
 */
enum class GigyaErrorCode(val code: Int, @StringRes val messageId: Int) {
    UNKNOWN_GENERIC_ERROR(0, R.string.error_generic),
    NO_CONNECTION(0, R.string.error_no_connection),
    DEVICE_ROOTED(0, R.string.error_device_rooted),
    GIGYA_OPERATION_CANCELLED(200001, 0),
    GIGYA_PENDING_REGISTRATION(206001, 0),
    GIGYA_ACCOUNT_ALREADY_EXISTS(400003, R.string.error_account_exists),
    GIGYA_UNAUTHORISED_USER(403005, R.string.error_generic),
    GIGYA_INVALID_LOGIN(403042, R.string.error_invalid_login),
    GIGYA_LOGIN_IDENTIFIER_EXISTS(403043, 0),
    /**
     * The entries are not sorted by code; fromCode scans them in declaration order, and each
     * nonzero code appears once, so order does not change its result.
     */
    GIGYA_FACEBOOK_INVALID_TOKEN(401030, R.string.error_facebook_login),
    GIGYA_INVALID_LOGIN_LINK_ACCOUNTS(0, R.string.error_invalid_login_link_accounts),
    GIGYA_LINK_ACCOUNT_FAILURE(0, R.string.error_link_accounts),
    GIGYA_FACEBOOK_LOGIN_IN_ERROR(0, R.string.error_facebook_login),
    VALIDATION_INCORRECT_EMAIL_FORMAT(0, R.string.error_email_format),
    VALIDATION_MIN_PASSWORD_LENGTH(0, R.string.error_password_length),
    VALIDATION_POSTCODE_LENGTH(0, R.string.error_postcode_length);

    companion object {
        /**
         * Returns the first entry whose nonzero code equals the input; entries with code 0 are
         * skipped, so they are never matched. For example, 403042 gives GIGYA_INVALID_LOGIN, while
         * 0 or an unlisted 500001 gives UNKNOWN_GENERIC_ERROR.
         */
        @JvmStatic
        fun fromCode(code: Int): GigyaErrorCode =
            values().firstOrNull { it.code != 0 && it.code == code } ?: UNKNOWN_GENERIC_ERROR
    }
}
