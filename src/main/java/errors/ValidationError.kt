package errors

/**
 * A form or connection check that failed before any request was sent.
 */
class ValidationError(errorCode: GigyaErrorCode) : ApiException(errorCode)
