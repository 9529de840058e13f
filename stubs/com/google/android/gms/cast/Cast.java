// Stand-in for the Google Cast sender SDK (not served here): the listener of messages a receiver sends on a namespace.
package com.google.android.gms.cast;

public final class Cast {
  private Cast() {
  }

  public interface MessageReceivedCallback {
    void onMessageReceived(CastDevice castDevice, String namespace, String message);
  }
}
