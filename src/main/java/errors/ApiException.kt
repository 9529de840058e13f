/*
 * The exception message is the error code's name, so logs show which code failed.
 */
package errors

/**
 * An error the app shows to the user by its [errorCode].
 */
open class ApiException(val errorCode: GigyaErrorCode, cause: Throwable? = null) : Exception(errorCode.name, cause) {
    fun hasErrorCode(code: GigyaErrorCode): Boolean = errorCode == code
}
