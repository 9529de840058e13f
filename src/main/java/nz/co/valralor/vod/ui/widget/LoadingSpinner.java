/*
 * Draws a pulsing shape that grows as a solid disc from the centre, then opens into a ring that
 * thins to nothing at the edge, once every 750 ms. The diameter and stroke colour come from styled
 * attributes, falling back to resources. The drawn radius is capped by both the diameter and half
 * the shorter laid-out side. The animator runs only while the view is attached and visible;
 * attach, detach and visibility changes start or cancel it.
 */
package nz.co.valralor.vod.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.valralor.android.R;

public class LoadingSpinner extends View {
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private ValueAnimator animator;

  private float progress;
  private float offset;
  private int diameter;
  private int radius;

  private boolean attached;
  private boolean laidOut;

  public LoadingSpinner(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs, 0, 0);
  }

  private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    offset = 0;
    progress = 0;

    diameter = context.getResources().getDimensionPixelSize(R.dimen.loading_spinner_default_diameter);
    int strokeColor = ContextCompat.getColor(getContext(), R.color.watermelon);

    if (attrs != null) {
      // Attribute index 0 is the diameter and index 1 the stroke colour; each keeps the resource
      // default when absent.
      TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LoadingSpinner, defStyleAttr, defStyleRes);
      diameter = a.getDimensionPixelSize(0, diameter);
      strokeColor = a.getColor(1, strokeColor);
    }

    paint.setStyle(Paint.Style.STROKE);
    paint.setColor(strokeColor);

    createAnimator();
  }

  private void createAnimator() {
    if (animator == null) {
      // The animated value goes from 0 to 1 and restarts forever; the listener turns it into
      // progress and offset.
      animator = ValueAnimator.ofFloat(0, 1).setDuration(750);
      animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
          float v = (float) animation.getAnimatedValue();
          setProgress(LoadingSpinner.this, v);
          // The offset lags the progress: it is negative until the value reaches 1/3, and onDraw
          // clamps that to zero, so the first third draws a filled disc and the band's inner edge
          // then catches up with the outer edge at 1.
          setOffset(LoadingSpinner.this, (v * 1.5f) - 0.5f);
          invalidate();
        }
      });
      animator.setRepeatCount(ValueAnimator.INFINITE);
      animator.setRepeatMode(ValueAnimator.RESTART);
    }
  }

  /**
   * Attach and setVisibility can both call this, so an animator that is already going is left
   * alone rather than restarted mid-cycle.
   */
  private void startSpin() {
    if (this.animator != null
        && !this.animator.isStarted()
        && !this.animator.isRunning()) {
      this.animator.start();
    }
  }

  private void stopSpin() {
    if (animator != null) {
      animator.cancel();
    }
  }

  /**
   * Every minimum size reports the diameter, so the default View measurement uses it when the size
   * spec is unspecified.
   */
  @Override
  public int getMinimumHeight() {
    return diameter;
  }

  @Override
  public int getMinimumWidth() {
    return diameter;
  }

  @Override
  protected int getSuggestedMinimumHeight() {
    return diameter;
  }

  @Override
  protected int getSuggestedMinimumWidth() {
    return diameter;
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    this.attached = true;
    // isShown also checks the ancestors, so a view attached inside a hidden parent does not start
    // spinning.
    if (isShown()) {
      startSpin();
    }
  }

  @Override protected void onDetachedFromWindow() {
    this.attached = false;
    stopSpin();
    super.onDetachedFromWindow();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // The radius is known only after layout, so nothing is drawn before then.
    if (laidOut) {
      float extent = progress * radius;
      float size = Math.max(0, offset * radius);
      // The stroke spans from size out to extent; with radius 40 and value 0.6, extent is 24, size
      // is 16, stroke is 8, and the circle is drawn at 20.
      float stroke = extent - size;

      paint.setStrokeWidth(stroke);

      canvas.drawCircle(canvas.getWidth() / 2f,
          canvas.getHeight() / 2f,
          extent - (stroke / 2f),
          paint);
    }
  }

  @Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    int width = right - left;
    int height = bottom - top;

    // Example: a 100 by 60 view with diameter 48 gives min(30, 24) = 24.
    radius = Math.min(Math.min(width, height) / 2, diameter / 2);
    laidOut = true;
  }

  public void setStrokeColor(int resId) {
    this.paint.setColor(ContextCompat.getColor(getContext(), resId));
  }

  @Override public void setVisibility(int v) {
    super.setVisibility(v);

    // Any state other than VISIBLE, or VISIBLE while detached, cancels the animation.
    if (v == View.VISIBLE && this.attached) {
      startSpin();
    } else {
      stopSpin();
    }
  }

  /**
   * Static setters called from the animator's update listener.
   */
  static void setProgress(LoadingSpinner view, float progress) {
    view.progress = progress;
  }

  static void setOffset(LoadingSpinner view, float offset) {
    view.offset = offset;
  }
}
