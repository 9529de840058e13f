// Stand-in for the Google Cast sender SDK (not served here): starts and ends the session with a device and tells its
// listeners, on the main looper. startSession(device) stands for the user picking a device in the
// route chooser: a device the CastContext does not have in range fails with error 7 (network).
package com.google.android.gms.cast.framework;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.cast.CastDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SessionManager {
  private static final int NETWORK_ERROR = 7;
  private final CastContext castContext;
  private final List<SessionManagerListener<Session>> listeners = new ArrayList<>();
  private final Handler main = new Handler(Looper.getMainLooper());
  private CastSession current;

  SessionManager(CastContext castContext) {
    this.castContext = castContext;
  }

  public void addSessionManagerListener(SessionManagerListener<Session> listener) {
    listeners.add(listener);
  }

  /** Every session here is a CastSession, so a listener for that type hears them all. */
  @SuppressWarnings("unchecked")
  public <T extends Session> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> type) {
    listeners.add((SessionManagerListener<Session>) listener);
  }

  public <T extends Session> void removeSessionManagerListener(SessionManagerListener<T> listener, Class<T> type) {
    listeners.remove(listener);
  }

  public Session getCurrentSession() {
    return current;
  }

  /** The session once connected, else null. */
  public CastSession getCurrentCastSession() {
    return current != null && current.isConnected() ? current : null;
  }

  /**
   * No session is ever resumed or suspended here, so onSessionResuming, onSessionResumed,
   * onSessionResumeFailed and onSessionSuspended never fire, unlike the SDK. A device not in range
   * leaves current null, so the cast state stays NOT_CONNECTED or NO_DEVICES_AVAILABLE.
   */
  public void startSession(CastDevice device) {
    if (current != null) {
      endCurrentSession(true);
    }
    CastSession session = new CastSession(UUID.randomUUID().toString(), device);
    boolean inRange = castContext.getDevices().contains(device);
    if (inRange) {
      current = session;
    }
    castContext.updateCastState();
    main.post(() -> {
      for (SessionManagerListener<Session> listener : new ArrayList<>(listeners)) {
        listener.onSessionStarting(session);
      }
      if (!inRange) {
        for (SessionManagerListener<Session> listener : new ArrayList<>(listeners)) {
          listener.onSessionStartFailed(session, NETWORK_ERROR);
        }
        return;
      }
      session.connected = true;
      castContext.updateCastState();
      for (SessionManagerListener<Session> listener : new ArrayList<>(listeners)) {
        listener.onSessionStarted(session, session.getSessionId());
      }
    });
  }

  public void endCurrentSession(boolean stopCasting) {
    CastSession session = current;
    if (session == null) {
      return;
    }
    current = null;
    main.post(() -> {
      for (SessionManagerListener<Session> listener : new ArrayList<>(listeners)) {
        listener.onSessionEnding(session);
      }
      if (stopCasting && session.isConnected()) {
        session.getRemoteMediaClient().stop();
      }
      session.connected = false;
      castContext.updateCastState();
      for (SessionManagerListener<Session> listener : new ArrayList<>(listeners)) {
        listener.onSessionEnded(session, 0);
      }
    });
  }
}
