/*
 * An image view that applies a default style when no XML attributes are given and then applies the
 * view attributes, except in layout-editor preview. With the FIT_XY scale type, it also fits its
 * measured size to the drawable's aspect ratio. The superclass measures first. The override
 * replaces that size only when both sides are at-most limits or exactly one side is exact.
 */
package com.welveza.android.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import viewutils.ViewUtils;

import basewidget.BaseImageView;

public class ImageView extends BaseImageView {

    public interface SizeChangeListener {
    }

    public ImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs,0,0);
    }

    protected void initAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        if(!isInEditMode()) {

            if (attrs == null) {
                ViewUtils.applyDefaultStyle(this, defStyleAttr, defStyleRes);
            }

            ViewUtils.applyAttributes(this, attrs, defStyleAttr, defStyleRes);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if(getScaleType() == android.widget.ImageView.ScaleType.FIT_XY) {
            Drawable d = getDrawable();
            // A missing drawable, or one without an intrinsic size, leaves the superclass
            // measurement in place.
            if(d==null || d.getIntrinsicWidth() <=0 || d.getIntrinsicHeight()<=0) {
                return;
            }

            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);

            // An at-most limit of 0 falls back to the drawable's own size. Any other mode leaves
            // the side unbounded as Integer.MAX_VALUE.
            if (widthMode == MeasureSpec.AT_MOST) {
                widthSize = widthSize == 0 ? d.getIntrinsicWidth() : widthSize;
            } else {
                widthSize = Integer.MAX_VALUE;
            }

            if (heightMode == MeasureSpec.AT_MOST) {
                heightSize = heightSize == 0 ? d.getIntrinsicHeight() : heightSize;
            } else {
                heightSize = Integer.MAX_VALUE;
            }

            if(widthMode == 0 && heightMode == 0) {
                return;
            } else if(widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
                return;
            }
            else if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
                if(widthSize <= 0 || heightSize <= 0) {
                    //Nothing to do
                    return;
                }

                final float srcRatio = (float)d.getIntrinsicWidth() / (float)d.getIntrinsicHeight();
                final float measuredRatio = (float)widthSize / (float)heightSize;

                // Fit the drawable's aspect ratio inside the available bounds
                if(srcRatio >= measuredRatio) {
                    heightSize = (int)( widthSize / srcRatio);
                } else  {
                    widthSize = (int) (heightSize * srcRatio);
                }
            } else if(widthMode== MeasureSpec.EXACTLY) {
                // The height follows the exact width at the drawable's ratio, capped by the height
                // limit. For a 200x100 drawable at measured width 400, this gives 400 * 100 / 200
                // = 200, or 150 under a 150 at-most limit.
                heightSize = Math.min(heightSize, getMeasuredWidth() * d.getIntrinsicHeight()/d.getIntrinsicWidth());
                widthSize = getMeasuredWidth();
            } else if(heightMode== MeasureSpec.EXACTLY) {
                widthSize = Math.min(widthSize, getMeasuredHeight() * d.getIntrinsicWidth()/d.getIntrinsicHeight());
                heightSize = getMeasuredHeight();
            } else {
                // An at-most side paired with an unspecified one keeps the superclass size.
                return;
            }

            setMeasuredDimension(widthSize, heightSize);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setOnSizeChangeListener(SizeChangeListener listener) {
    }
}
