package app.pip;

import android.app.Activity;
import android.graphics.Rect;
import android.util.Rational;

import androidx.appcompat.app.ActionBar;

/**
 * Container for functions in relation to PiP interactions
 */
public interface PipController {
  /**
   * Registers the activity that can be put into PiP; passing null unregisters the previous one.
   * @param activity the activity that has made it's self available
   * @param appCompatActivity the AppCompat component used together with the activity
   */
  void register(Activity activity, ActionBar appCompatActivity);

  /**
   * @return whether the device is able to provide PiP functionality
   */
  boolean isPipSupported();

  /**
   * @param sourceRect proposed dimensions and position of the zone that will be converted to PiP
   */
  void setSourceRectHint(Rect sourceRect);

  /**
   * @return whether the activity entered PiP
   */
  boolean enterPip();

  /**
   * Go back to the video within the closest activity
   * @return the boolean indicating whether anything happened
   */
  boolean restoreActivity();

  /**
   * Used to tell the Controller that the PiP state changed. When PiP is
   * no longer active, the player UI is restored.
   * @param isActive whether PiP is active
   */
  void onPipModeChanged(boolean isActive);

  /**
   * @return determines whether the PiP mode is active
   */
  boolean isPipActive();

  /**
   * @param aspectRatio sets the proposed aspect ratio for the PiP
   */
  void setAspectRatio(Rational aspectRatio);

  /**
   * @param pipEnabled whether the player may enter PiP automatically
   */
  void setPipEnabled(boolean pipEnabled);
}
