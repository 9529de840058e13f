// Stand-in for the Gigya sign-in SDK (not served here): a failed request. Its code is one of the
// service's numeric error codes (see Gigya.java); getData() is the JSON body of the failure, which
// carries "errorCode", "errorMessage" and, where the failure concerns an unfinished registration,
// "regToken" and "accountInfo".
package com.gigya.android.sdk.network;

import org.json.JSONException;
import org.json.JSONObject;

public class GigyaError {
  public static final int OPERATION_CANCELED = 200001;

  private final int errorCode;
  private final String localizedMessage;
  private final String data;

  public GigyaError(int errorCode, String localizedMessage, String data) {
    this.errorCode = errorCode;
    this.localizedMessage = localizedMessage;
    this.data = data;
  }

  public static GigyaError cancelledOperation() {
    return fromCode(OPERATION_CANCELED, "Operation canceled");
  }

  /** An error whose data holds only its code and message. */
  public static GigyaError fromCode(int errorCode, String message) {
    try {
      JSONObject body = new JSONObject().put("errorCode", errorCode).put("errorMessage", message);
      return new GigyaError(errorCode, message, body.toString());
    } catch (JSONException e) {
      throw new IllegalStateException(e);
    }
  }

  public int getErrorCode() {
    return errorCode;
  }

  public String getLocalizedMessage() {
    return localizedMessage;
  }

  public String getData() {
    return data;
  }

  @Override
  public String toString() {
    return "GigyaError{errorCode=" + errorCode + ", message=" + localizedMessage + "}";
  }
}
