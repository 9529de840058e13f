// Stand-in for the Google Cast sender SDK (not served here): a session with a cast device. It keeps the messages the
// app sends (sentMessages, as "namespace message"); a test plays the receiver with
// receiveMessage(namespace, message), which reaches the app's callback on the main looper.
package com.google.android.gms.cast.framework;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CastSession extends Session {
  private final CastDevice castDevice;
  private final RemoteMediaClient remoteMediaClient = new RemoteMediaClient();
  private final Map<String, Cast.MessageReceivedCallback> messageCallbacks = new HashMap<>();
  public final List<String> sentMessages = new ArrayList<>();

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

  public void sendMessage(String namespace, String message) {
    if (isConnected()) {
      sentMessages.add(namespace + " " + message);
    }
  }

  public void setMessageReceivedCallbacks(String namespace, Cast.MessageReceivedCallback callback) throws IOException {
    if (!isConnected()) {
      throw new IOException("Not connected to a cast device");
    }
    messageCallbacks.put(namespace, callback);
  }

  public void receiveMessage(String namespace, String message) {
    Cast.MessageReceivedCallback callback = messageCallbacks.get(namespace);
    if (callback != null) {
      new Handler(Looper.getMainLooper()).post(() -> callback.onMessageReceived(castDevice, namespace, message));
    }
  }
}
