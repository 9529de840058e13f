// Stand-in for Lottie's animation view (not served here): no animation file is read or drawn. A
// play runs a plain one-second animator on the main looper, so listeners hear its start and end
// and isAnimating() is true meanwhile.
package com.airbnb.lottie;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LottieAnimationView extends ImageView {
  private static final long DURATION_MS = 1000;
  private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(DURATION_MS);

  public LottieAnimationView(Context context) {
    super(context);
  }

  public LottieAnimationView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public LottieAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void playAnimation() {
    animator.start();
  }

  public void cancelAnimation() {
    animator.cancel();
  }

  public boolean isAnimating() {
    return animator.isRunning();
  }

  public void addAnimatorListener(Animator.AnimatorListener listener) {
    animator.addListener(listener);
  }

  public void removeAllAnimatorListeners() {
    animator.removeAllListeners();
  }

  public void setProgress(float progress) {
    animator.setCurrentFraction(progress);
  }

  public float getProgress() {
    return animator.getAnimatedFraction();
  }
}
