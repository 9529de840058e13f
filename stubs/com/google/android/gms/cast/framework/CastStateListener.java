// Stand-in for the Google Cast sender SDK (not served here): hears CastState changes.
package com.google.android.gms.cast.framework;

public interface CastStateListener {
  void onCastStateChanged(int newState);
}
