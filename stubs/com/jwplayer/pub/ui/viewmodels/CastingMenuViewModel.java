// Stand-in for the JW Player Android SDK (not served here): the cast menu of its player controls:
// the devices in range, the device cast to and the state of the session.
package com.jwplayer.pub.ui.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.mediarouter.media.MediaRouter;

import com.jwplayer.ui.state.CastingState;

import java.util.List;

public interface CastingMenuViewModel {
    LiveData<List<MediaRouter.RouteInfo>> getAvailableDevices();
    LiveData<CastingState> getCastingState();
    LiveData<String> getCurrentlyCastingDeviceName();
    LiveData<Boolean> isCastIconVisible();
    void beginCasting(MediaRouter.RouteInfo device);
    void disconnect();
}
