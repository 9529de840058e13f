/*
 * Success may carry null data. Loading and Error are Result<Nothing>, so covariance lets them
 * stand for any Result<T>.
 */
package nz.co.minonia.common.model.result

/**
 * The outcome of a request: still loading, its body, or the error it ended in (with the HTTP
 * status code when the server answered).
 */
sealed class Result<out T> {
    data class Success<out T>(val data: T?) : Result<T>()

    data class Error(val cause: Throwable, val code: Int? = null) : Result<Nothing>()

    object Loading : Result<Nothing>()
}
