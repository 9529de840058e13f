/*
 * A seek bar that draws a played segment, an optional secondary segment, the remaining track, a
 * thumb at the played edge, and white cue markers. Each is mapped linearly from 0..maxProgress
 * onto the padded content width. Touch works only when a thumb drawable is set. A tap jumps to the
 * tapped point, while a drag that begins on the thumb moves progress by the distance from the
 * drag's start. Progress is clamped to 0..max, and the listener hears each change and the start
 * and stop of each touch.
 */
package nz.co.valralor.vod.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.valralor.android.R;

import java.util.ArrayList;
import java.util.Collection;

public class PlayerSeekBar extends View {
  /**
   * Used as the width of each cue marker.
   */
  private final int dividerHeight = getResources().getDimensionPixelSize(R.dimen.divider_height);
  private final ArrayList<Integer> cuePoints = new ArrayList<>();
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
    @Override
    public boolean onDown(MotionEvent e) {
      // thumbTouched is a Boolean that is null before the first touch, which is why it is tested
      // with Boolean.TRUE.equals.
      thumbTouched = isThumbAt((int) e.getX());
      if (Boolean.TRUE.equals(thumbTouched)) {
        // The progress at touch down is kept so each scroll applies the total distance from the
        // drag start instead of adding up per-event deltas.
        dragProgress = progress;
      }
      if (listener != null) {
        listener.onStartTrackingTouch(PlayerSeekBar.this);
      }
      return true;
    }

    @Override public boolean onSingleTapUp(MotionEvent e) {
      int contentWidth = getContentWidth();
      if (contentWidth > 0) {
        // Example: with left padding 10 and content width 200, a tap at x = 110 gives 0.5, or 500
        // of 1000; taps in the padding fall outside 0..1 and are clamped.
        double x = (double) (e.getX() - getPaddingLeft()) / contentWidth;
        setProgressInternal((int)(x * maxProgress), true);
      }

      return true;
    }

    @Override public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
      int contentWidth = getContentWidth();
      if (Boolean.TRUE.equals(thumbTouched) && contentWidth > 0 && distanceX != 0 && dragProgress != null) {
        // Uses e2 minus e1, the whole drag; a 30 px drag on a 200 px bar with max 1000 adds 150,
        // and ceil rounds fractions upward.
        double progress = ((double) (e2.getX() - e1.getX()) / contentWidth) * maxProgress;
        setProgressInternal(dragProgress + ((int) Math.ceil(progress)), true);
      }

      // Consumes the scroll only when the drag began on the thumb.
      return Boolean.TRUE.equals(thumbTouched);
    }
  };

  private int trackHeight;
  private int maxProgress;
  private int progress;
  private int secondaryProgress;

  private Boolean thumbTouched;
  private Integer dragProgress;

  private Drawable thumbDrawable;
  private Drawable trackDrawable;
  private Drawable progressDrawable;
  private Drawable secondaryProgressDrawable;

  private GestureDetector gestureDetector;
  private OnSeekBarChangeListener listener;

  public PlayerSeekBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs, 0, 0);
  }

  private int getContentWidth() {
    return getWidth() - getPaddingLeft() - getPaddingRight();
  }

  /**
   * The taller of the thumb's intrinsic height and the track height, plus vertical padding.
   */
  private int getDesiredHeight() {
    return (thumbDrawable != null ? Math.max(thumbDrawable.getIntrinsicHeight(), trackHeight) : trackHeight) +
        getPaddingTop() +
        getPaddingBottom();
  }

  private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PlayerSeekBar, defStyleAttr, defStyleRes);
    // Attribute indices: 5 track, 2 progress, 3 secondary, 4 thumb, 6 track height, 0 max, 1
    // progress; track and progress fall back to plain colours.
    if ((this.trackDrawable = a.getDrawable(5)) == null) {
      this.trackDrawable = new ColorDrawable(ContextCompat.getColor(context, R.color.white_30pc));
    }

    if ((this.progressDrawable = a.getDrawable(2)) == null) {
      this.progressDrawable = new ColorDrawable(ContextCompat.getColor(context, R.color.watermelon));
    }

    gestureDetector = new GestureDetector(context, gestureListener);

    // A missing or non-positive track height falls back to the dimension resource.
    if ((trackHeight = a.getDimensionPixelSize(6, -1)) <= 0) {
      trackHeight = context.getResources().getDimensionPixelSize(R.dimen.player_seek_bar_height);
    }

    this.secondaryProgressDrawable = a.getDrawable(3);
    this.maxProgress = a.getInt(0, 0);
    this.progress = a.getInt(1, 0);
    this.thumbDrawable = a.getDrawable(4);
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(Color.WHITE);
    a.recycle();

    //Make the seek bar visible in visual editor
    if (isInEditMode()) {
      this.progress = 50;
      this.maxProgress = 100;
    }
  }

  private boolean isThumbAt(int x) {
    // Hit-tests x only, pinning y to the thumb's centre; the bounds are the ones onDraw last set,
    // so a thumb not yet drawn has empty bounds and never matches.
    return thumbDrawable.getBounds().contains(x, thumbDrawable.getBounds().centerY());
  }

  private void setProgressInternal(int progress, boolean fromUser) {
    // Example: with max 100, setting 150 stores 100, and if 100 was already stored there is no
    // callback or redraw.
    progress = Math.max(0, Math.min(maxProgress, progress));
    if (this.progress != progress) {
      this.progress = progress;
      if (this.listener != null) {
        this.listener.onProgressChanged(this, progress, fromUser);
      }
      invalidate();
    }
  }

  public int getMaxProgress() {
    return maxProgress;
  }

  public int getProgress() {
    return progress;
  }

  public int getSecondaryProgress() {
    return secondaryProgress;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    int width = getWidth();
    int contentWidth = width - getPaddingLeft() - getPaddingRight();
    int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();

    // A zero max would divide by zero below, so nothing is drawn.
    if (width <= 0 || contentHeight <= 0 || this.trackDrawable == null || this.progressDrawable == null || maxProgress == 0 || contentWidth <= 0) {
      return;
    }

    // The track is centred in the full height, not the padded area.
    int trackTop = (getHeight() - trackHeight) / 2;

    // Includes the left padding: padding 10, content 200, max 100 and progress 25 give 60; the
    // progress drawable starts at x = 0, so it also covers the padding.
    int progressRight = (int) ((this.getPaddingLeft() + ((contentWidth / (double) this.maxProgress) * this.progress)));
    if (progressRight > 0) {
      this.progressDrawable.setBounds(0, trackTop, progressRight, trackTop + trackHeight);
      this.progressDrawable.draw(canvas);

      if (this.thumbDrawable != null) {
        // The bounds extend the scaled size on each side, so a 20 px thumb becomes 12 and is drawn
        // 24 px wide, centred on the played edge.
        float trackScale = 0.6f;
        int scaledWidth = (int) Math.ceil(this.thumbDrawable.getIntrinsicWidth() * trackScale);
        if (scaledWidth > 0) {
          int scaledHeight = (int) Math.ceil(this.thumbDrawable.getIntrinsicHeight() * trackScale);
          if (scaledHeight > 0) {
            int thumbYMid = trackTop + (trackHeight / 2);
            this.thumbDrawable.setBounds(progressRight - scaledWidth,
                thumbYMid - scaledHeight,
                progressRight + scaledWidth,
                thumbYMid + scaledHeight);
            this.thumbDrawable.draw(canvas);
          }
        }
      }
    } else {
      // The later segments start from this edge, so it must not be negative.
      progressRight = 0;
    }

    int trackLeft = progressRight;
    // The secondary segment is drawn only past the played edge, and the remaining track then
    // starts after it so the two do not overlap.
    if (this.secondaryProgressDrawable != null && this.secondaryProgress > this.progress) {
      int secondaryRight = (int) (getPaddingLeft() + ((contentWidth / (double) this.maxProgress) * this.secondaryProgress));
      if (secondaryRight > progressRight) {
        this.secondaryProgressDrawable.setBounds(progressRight, trackTop, secondaryRight, trackTop + trackHeight);
        this.secondaryProgressDrawable.draw(canvas);
        trackLeft = secondaryRight;
      }
    }

    // The remaining track runs to the full width, right padding included.
    if (width > trackLeft) {
      this.trackDrawable.setBounds(trackLeft, trackTop, width, trackTop + trackHeight);
      this.trackDrawable.draw(canvas);
    }

    int paddingLeft = getPaddingLeft();
    // Each cue is centred on its mapped x over the track; cues outside 0..max land outside the
    // content area.
    for (int cue: cuePoints) {
      double x = paddingLeft + (contentWidth / (double) this.maxProgress) * cue;
      float left = (float) (x - (dividerHeight / 2f));
      canvas.drawRect(left, trackTop, left + dividerHeight, trackTop + trackHeight, paint);
    }
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int height;

    int heightMode = MeasureSpec.getMode(heightMeasureSpec);
    int heightSize = MeasureSpec.getSize(heightMeasureSpec);

    // Unknown modes are treated as unspecified; the width always takes the spec size.
    switch (heightMode) {
      default:
      case MeasureSpec.UNSPECIFIED:
        height = getDesiredHeight();
        break;
      case MeasureSpec.EXACTLY:
        height = heightSize;
        break;
      case MeasureSpec.AT_MOST:
        height = Math.min(heightSize, getDesiredHeight());
        break;
    }

    setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
  }

  @Override public boolean onTouchEvent(MotionEvent event) {
    // Without a thumb the bar shows progress only, and touches pass through.
    if (thumbDrawable == null) {
      return false;
    }

    gestureDetector.onTouchEvent(event);

    int action = event.getActionMasked();
    // Ends the touch on up or cancel, clearing the drag start so a later scroll cannot reuse it.
    if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
      if (listener != null) {
        listener.onStopTrackingTouch(PlayerSeekBar.this);
      }
      dragProgress = null;
      thumbTouched = false;
    }

    return true;
  }

  public void setCuePoints(Collection<Integer> cuePoints) {
    // Copies the given points; null just clears them.
    this.cuePoints.clear();
    if (cuePoints != null) {
      this.cuePoints.addAll(cuePoints);
    }
    invalidate();
  }

  /**
   * Only redraws; the stored progress is kept, and the new bound applies on the next setProgress
   * or touch.
   */
  public void setMaxProgress(int maxProgress) {
    if (this.maxProgress != maxProgress) {
      this.maxProgress = maxProgress;
      invalidate();
    }
  }

  public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
    this.listener = listener;
  }

  public void setProgress(int progress) {
    // Changes made in code report fromUser as false.
    setProgressInternal(progress, false);
  }

  public void setProgressDrawable(Drawable d) {
    if (progressDrawable != d) {
      progressDrawable = d;
      invalidate();
    }
  }

  /**
   * Not clamped; it is drawn only where it exceeds progress.
   */
  public void setSecondaryProgress(int secondaryProgress) {
    if (this.secondaryProgress != secondaryProgress) {
      this.secondaryProgress = secondaryProgress;
      invalidate();
    }
  }

  public void setSecondaryProgressDrawable(Drawable d) {
    if (secondaryProgressDrawable != d) {
      secondaryProgressDrawable = d;
      invalidate();
    }
  }

  public void setThumbDrawable(Drawable d) {
    if (thumbDrawable != d) {
      thumbDrawable = d;
      // The desired height depends on the thumb's height, so layout is requested and not just a
      // redraw.
      requestLayout();
    }
  }

  public void setTrackDrawable(Drawable d) {
    if (trackDrawable != d) {
      trackDrawable = d;
      invalidate();
    }
  }

  /**
   * The track height feeds the desired height, so this also requests layout.
   */
  public void setTrackHeight(int h) {
    if (trackHeight != h) {
      trackHeight = h;
      requestLayout();
    }
  }

  /**
   * Start is sent on every touch down while a thumb is set, and stop on up or cancel; progress
   * changes say whether a touch caused them.
   */
  public interface OnSeekBarChangeListener {
    void onProgressChanged(PlayerSeekBar seekBar, int progress, boolean fromUser);
    void onStartTrackingTouch(PlayerSeekBar seekBar);
    void onStopTrackingTouch(PlayerSeekBar seekBar);
  }
}
