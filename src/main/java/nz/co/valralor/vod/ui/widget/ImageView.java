/*
 * Shows a remote image through Glide, with a crossfade and an error drawable, and falls back to a
 * dark grey blank when cleared or given no URL. Callers pass the URL and a target size. The size
 * is filled into the URL's size placeholders before loading. A repeated identical request is
 * ignored.
 */
package nz.co.valralor.vod.ui.widget;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.valralor.android.R;

import app.ui.JsonNullUtils;
import nz.co.valralor.vod.GlideHelper;
import app.util2.TimeFormatter;

public class ImageView extends com.welveza.android.widget.ImageView {

  private String url;
  private Point size;

  public ImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Uses the layout params first, then the measured size, then null; a result needs only one
   * positive side, so params of 300 by WRAP_CONTENT give Point(300, -2).
   */
  private Point getLayoutSize() {
    ViewGroup.LayoutParams lp = getLayoutParams();
    if (lp == null) {
      return null;
    }

    if (lp.width > 0 || lp.height > 0) {
      return new Point(lp.width, lp.height);
    }

    if (getMeasuredWidth() > 0 || getMeasuredHeight() > 0) {
      return new Point(getMeasuredWidth(), getMeasuredHeight());
    }

    return null;
  }

  public void clear() {
    Glide.with(this).clear(this);
    setImageDrawable(null);
    setBackgroundResource(R.color.dark_grey);
  }

  public void load(String url, Point size) {
    // The same URL and size as the last call is a no-op, so rebinding does not restart the load or
    // its crossfade.
    if (JsonNullUtils.INSTANCE.equalsNullSafe(this.url, url) && JsonNullUtils.INSTANCE.equalsNullSafe(this.size, size)) {
      return;
    }

    this.url = url;
    this.size = size;

    if (url != null) {
      if (size == null) {
        throw new IllegalArgumentException("Size can't be null");
      }

      // Only both sides being non-positive is rejected: (0, 200) loads, while (0, 0) or (-1, 0)
      // throws.
      if (size.x <= 0 && size.y <= 0) {
        throw new IllegalArgumentException("Only one dimension of size can be 0 or negative");
      }

      GlideHelper.with(getContext())
          .load(TimeFormatter.INSTANCE.fillSizePlaceholders(url, size.x, size.y))
          .error(R.drawable.bg_image_error)
          .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(new com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder()
          .setCrossFadeEnabled(true).build())).into(this);
    } else {
      // A null URL cancels any Glide request on this view and shows the blank background.
      clear();
    }
  }
}
