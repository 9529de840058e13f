/*
 * Draws a white ring over a play icon and shrinks it as a countdown advances. Callers set
 * maxProgress and progress, and each setter redraws only when its value changes. onDraw turns the
 * ratio of the two values into the arc that is left, and draws a full circle while either value is
 * zero or less.
 */
package nz.co.valralor.vod.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import logging.Logger;

import com.valralor.android.R;

public class CountDownView extends androidx.appcompat.widget.AppCompatImageView {
	
	/**
	 * A white, anti-aliased stroke 3dp wide, set in initPaint; its width also sets how far the arc
	 * bounds are inset.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF          arcBounds = new RectF();
	
	private int progress;
	private int maxProgress;
	
	public CountDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}
	
	private void initPaint() {
		setImageResource(R.drawable.ic_play_outline);
		paint.setColor(Color.WHITE);
		final DisplayMetrics dm = getResources().getDisplayMetrics();
		paint.setStrokeWidth(3f * dm.density);
		paint.setStyle(Paint.Style.STROKE);
	}
	
	public int getMaxProgress() {
		return maxProgress;
	}
	
	public int getProgress() {
		return progress;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The left and top edges are inset by half the stroke width so the stroke is not clipped
		// at the view's edge.
		arcBounds.set(paint.getStrokeWidth() / 2, paint.getStrokeWidth() / 2, getWidth() - paint.getStrokeWidth(), getHeight() - paint.getStrokeWidth());
		if (maxProgress > 0 && progress > 0) {
			// Both angles use integer maths, with progress multiplied by 360 before dividing. For
			// progress 25 of 100 the used part is 90 degrees, so the arc starts at 360 and sweeps
			// 270. Starting from 270, the top of the canvas, the remaining arc shrinks as progress
			// grows.
			int startAngle = 270 + (progress * 360 / maxProgress);
			int sweepAngle = 360 - (progress * 360 / maxProgress);
			Logger.log(getClass().getSimpleName(), "drawArc(progress=%d,startAngle=%d, sweepAngle=%d)", progress, startAngle, sweepAngle);
			canvas.drawArc(arcBounds, startAngle, sweepAngle, false, paint);
		} else {
			canvas.drawCircle(arcBounds.centerX(), arcBounds.centerY(), arcBounds.width() / 2, paint);
		}
	}
	
	public void setMaxProgress(int maxProgress) {
		if (this.maxProgress != maxProgress) {
			this.maxProgress = maxProgress;
			invalidate();
		}
	}
	
	public void setProgress(int progress) {
		if (this.progress != progress) {
			this.progress = progress;
			invalidate();
		}
	}
}
