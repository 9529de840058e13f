// Stand-in for the Google Cast sender SDK (not served here): a session with a cast device. No receiver answers the
// app's messages.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.io.IOException;

public class CastSession extends Session {
  private final CastDevice castDevice;
  private final RemoteMediaClient remoteMediaClient = new RemoteMediaClient();

  CastSession(String sessionId, CastDevice castDevice) {
    super(sessionId);
    this.castDevice = castDevice;
  }

  public CastDevice getCastDevice() {
    return castDevice;
  }

  /** The media client while the session is connected, else null. */
  public RemoteMediaClient getRemoteMediaClient() {
    return isConnected() ? remoteMediaClient : null;
  }

  public void requestStatus() throws IOException {
    if (!isConnected()) {
      throw new IOException("Not connected to a cast device");
    }
    remoteMediaClient.requestStatus();
  }

  /**
   * The message is dropped and no reply comes; the SDK sends it to the receiver on that namespace.
   */
  public void sendMessage(String namespace, String message) {
  }

  public void setMessageReceivedCallbacks(String namespace, Cast.MessageReceivedCallback callback) throws IOException {
    if (!isConnected()) {
      throw new IOException("Not connected to a cast device");
    }
  }
}
