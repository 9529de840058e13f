/*
 * Wraps sign-in failures as an ApiException. The error and response constructors map the numeric
 * code through GigyaErrorCode.fromCode and keep the accountInfo object as a JSON string. The other
 * constructors leave the account info null.
 */
package errors

import com.gigya.android.sdk.api.GigyaApiResponse
import com.gigya.android.sdk.network.GigyaError
import org.json.JSONObject

/**
 * An error from the sign-in service, or one the account flows raise themselves. The account
 * info is the "accountInfo" of the service's error data (JSON), which the pending-registration and
 * link-account pages continue from.
 */
class GigyaException private constructor(errorCode: GigyaErrorCode, private val accountInfo: String?, cause: Throwable?) :
    ApiException(errorCode, cause) {

    constructor() : this(GigyaErrorCode.UNKNOWN_GENERIC_ERROR, null, null)
    constructor(errorCode: GigyaErrorCode) : this(errorCode, null, null)
    /**
     * If data is null or has no accountInfo object, accountInfo stays null; data that is not valid
     * JSON makes JSONObject throw JSONException here.
     */
    constructor(error: GigyaError) : this(GigyaErrorCode.fromCode(error.errorCode), error.data?.let { JSONObject(it).optJSONObject("accountInfo")?.toString() }, null)
    constructor(response: GigyaApiResponse) : this(GigyaErrorCode.fromCode(response.errorCode), response.asJson()?.let { JSONObject(it).optJSONObject("accountInfo")?.toString() }, null)
    /**
     * Any throwable maps to UNKNOWN_GENERIC_ERROR and is kept as the cause.
     */
    constructor(cause: Throwable) : this(GigyaErrorCode.UNKNOWN_GENERIC_ERROR, null, cause)

    fun getAccountInfo(): String? = accountInfo
}
