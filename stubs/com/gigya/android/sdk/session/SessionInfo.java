// Stand-in for the Gigya sign-in SDK (not served here): the session of a signed-in account.
package com.gigya.android.sdk.session;

public class SessionInfo {
  private String sessionToken;
  private String sessionSecret;
  /** Milliseconds since the epoch after which the session is over; 0 means it lasts until logout. */
  private long expirationTime;

  public SessionInfo(String sessionToken, String sessionSecret, long expirationTime) {
    this.sessionToken = sessionToken;
    this.sessionSecret = sessionSecret;
    this.expirationTime = expirationTime;
  }

  public String getSessionToken() {
    return sessionToken;
  }

  public String getSessionSecret() {
    return sessionSecret;
  }

  public long getExpirationTime() {
    return expirationTime;
  }

  public boolean isValid() {
    return sessionToken != null && !sessionToken.isEmpty()
        && (expirationTime == 0 || System.currentTimeMillis() < expirationTime);
  }
}
