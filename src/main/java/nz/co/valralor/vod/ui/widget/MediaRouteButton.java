package nz.co.valralor.vod.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.gms.cast.framework.CastButtonFactory;

import nz.co.valralor.vod.MediaApp;
import nz.co.minonia.common.model.AppParams;
import app.session.SessionState;
import app.util2.ViewUtils;

/**
 * Cast button that the Cast framework wires to its media route selector. It is hidden or shown by
 * the app parameters' cast flag when a session state with parameters exists; otherwise it keeps
 * its default visibility.
 */
public class MediaRouteButton extends androidx.mediarouter.app.MediaRouteButton {

  public MediaRouteButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    setupCast();
  }

  private void setupCast() {
    CastButtonFactory.setUpMediaRouteButton(getContext(), this);
    SessionState sessionState = MediaApp.requireApp().getSessionState();
    if (sessionState != null) {
      final AppParams params = sessionState.getAppParams();
      if (params != null) {
        ViewUtils.setVisible(this, params.getCanCast());
      }
    }
  }
}
