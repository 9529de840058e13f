// Stand-in for the Google Cast sender SDK (not served here): a connection to a receiver.
package com.google.android.gms.cast.framework;

public abstract class Session {
  private final String sessionId;
  boolean connected;

  Session(String sessionId) {
    this.sessionId = sessionId;
  }

  public String getSessionId() {
    return sessionId;
  }

  public boolean isConnected() {
    return connected;
  }

  public boolean isDisconnected() {
    return !connected;
  }
}
