// Stand-in for AndroidX MediaRouter (not served here): the cast button. It draws a plain screen
// outline (filled while connected). A click stands for the route dialogs: while a session runs it
// ends it; else it connects to the first device the shared CastContext has in range.
package androidx.mediarouter.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.mediarouter.media.MediaRouteSelector;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.SessionManager;

import java.util.List;

public class MediaRouteButton extends View {
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private MediaRouteSelector routeSelector = new MediaRouteSelector.Builder().build();
  private MediaRouteDialogFactory dialogFactory = MediaRouteDialogFactory.getDefault();

  public MediaRouteButton(Context context) {
    this(context, null);
  }

  public MediaRouteButton(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public MediaRouteButton(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setClickable(true);
    paint.setColor(Color.WHITE);
    paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
  }

  public MediaRouteSelector getRouteSelector() {
    return routeSelector;
  }

  /**
   * Accepts null, where MediaRouter throws IllegalArgumentException.
   */
  public void setRouteSelector(MediaRouteSelector selector) {
    routeSelector = selector;
  }

  public MediaRouteDialogFactory getDialogFactory() {
    return dialogFactory;
  }

  /**
   * Accepts null, where MediaRouter throws IllegalArgumentException.
   */
  public void setDialogFactory(MediaRouteDialogFactory factory) {
    dialogFactory = factory;
  }

  @Override
  public boolean performClick() {
    boolean handled = super.performClick();
    return showDialog() || handled;
  }

  public boolean showDialog() {
    CastContext castContext = CastContext.getSharedInstance(getContext());
    SessionManager sessionManager = castContext.getSessionManager();
    List<CastDevice> devices = castContext.getDevices();
    if (sessionManager.getCurrentSession() != null) {
      sessionManager.endCurrentSession(true);
    } else if (!devices.isEmpty()) {
      sessionManager.startSession(devices.get(0));
    } else {
      return false;
    }
    invalidate();
    return true;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    float inset = paint.getStrokeWidth();
    boolean connected = CastContext.getSharedInstance().getCastState() == CastState.CONNECTED;
    paint.setStyle(connected ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
    canvas.drawRect(inset, inset, getWidth() - inset, getHeight() * 0.8f - inset, paint);
  }
}
