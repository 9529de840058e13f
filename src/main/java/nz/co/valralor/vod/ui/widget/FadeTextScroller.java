/*
 * Shows a title and body in a scroll view, with a gradient image laid over the text when it is
 * taller than the view. init inflates the layout, looks up the child views and applies the styled
 * attributes: the fader drawable, the text appearances and an optional fixed bottom padding for
 * the body. Each onLayout pass decides whether the content overflows. That result sets whether the
 * fader shows, sets the body's bottom padding and decides in onTouch whether parent views may
 * intercept the scroll view's touches.
 */
package nz.co.valralor.vod.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.core.content.ContextCompat;

import com.welveza.android.widget.TextView;
import com.valralor.android.R;

import ads.logging.StringUtilsKt;

public class FadeTextScroller extends RelativeLayout implements View.OnTouchListener {
	
	private ScrollView scrollView;
	private View       contentView;
	private TextView   titleView;
	private TextView   bodyView;
	private ImageView  textFader;
	/**
	 * True when the content is taller than this view; set on every layout pass and read by
	 * onTouch.
	 */
	private boolean    overflowing;
	private int        fadeHeight;
	private int        bodyPaddingExtra;
	/**
	 * Fixed bottom padding for the body from styleable index 3, or -1 when not set, in which case
	 * onLayout works it out from overflow.
	 */
	private int bodyPaddingBottom;
	
	public FadeTextScroller(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0, 0);
	}
	
	private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		LayoutInflater.from(context).inflate(R.layout.view_fadetext_scroller, this, true);
		scrollView = findViewById(R.id.fadeTextScroller_scrollView);
		contentView = findViewById(R.id.fadeTextScroller_content);
		titleView = findViewById(R.id.fadeTextScroller_title);
		bodyView = findViewById(R.id.fadeTextScroller_body);
		textFader = findViewById(R.id.fadeTextScroller_textFader);
		fadeHeight = getResources().getDimensionPixelSize(R.dimen.gradient_fade_height);
		bodyPaddingExtra = getResources().getDimensionPixelSize(R.dimen.padding_double_extra);
		scrollView.setOnTouchListener(this);
		
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FadeTextScroller, defStyleAttr, defStyleRes);
		
		// Set gradient drawable
		Drawable drawable = a.getDrawable(0);
		if (drawable == null) {
			// With no gradient given at index 0, the white fade gradient is used.
			textFader.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.gradient_fade_white));
		} else {
			textFader.setImageDrawable(drawable);
		}
		
		// Set up title
		int resId = a.getResourceId(2, -1);
		// Text appearances are skipped in the layout editor; -1 means the attribute was not set.
		if (resId != -1 && !isInEditMode()) {
			titleView.setTextAppearance(context, resId);
		}
		
		// Set up body
		resId = a.getResourceId(1, -1);
		if (resId != -1 && !isInEditMode()) {
			bodyView.setTextAppearance(context, resId);
		}
		
		bodyPaddingBottom = a.getDimensionPixelSize(3,-1);
		
		a.recycle();
	}
	
	/**
	 * @return The title TextView
	 */
	public TextView getTitleView() {
		return titleView;
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// For example, a view 400px high holding 600px of content overflows, so the fader shows
		// and the body gets fadeHeight of bottom padding. This lets the last lines scroll clear of
		// the gradient.
		overflowing = contentView.getHeight() > bottom - top;
		textFader.setVisibility(overflowing ? VISIBLE : GONE);
		bodyView.setPadding(
				bodyView.getPaddingLeft(),
				bodyView.getPaddingTop(),
				bodyView.getPaddingRight(),
				bodyPaddingBottom > -1 ? bodyPaddingBottom : overflowing ? fadeHeight : 0
		);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (overflowing) {
			// Only while the text overflows are parent views kept from taking the gesture, so the
			// scroll view can drag its text.
			requestDisallowInterceptTouchEvent(true);
		} else {
			requestDisallowInterceptTouchEvent(false);
		}
		// Returns false so the scroll view still handles the event itself.
		return false;
	}
	
	/**
	 * Sets the body text.
	 *
	 * @param text The content to display
	 */
	public void setBody(String text) {
		// Null or empty text hides the body entirely, so it takes no space.
		boolean updated = !StringUtilsKt.isNullOrEmpty(text);
		bodyView.setText(text);
		bodyView.setVisibility(updated ? VISIBLE : GONE);
	}
	
	/**
	 * Helper method to set the height of the view
	 *
	 * @param height The new height.
	 */
	public void setHeight(int height) {
		// Sets both this view's and the scroll view's heights. Both must already have layout
		// params, which they only have once they are in a layout.
		ViewGroup.LayoutParams params = getLayoutParams();
		params.height = height;
		requestLayout();
		
		params = scrollView.getLayoutParams();
		params.height = height;
		scrollView.requestLayout();
	}
	
	/**
	 * Sets the title text.
	 *
	 * @param text The content to display
	 */
	public void setTitle(String text) {
		boolean updated = !StringUtilsKt.isNullOrEmpty(text);
		titleView.setText(text);
		titleView.setVisibility(updated ? VISIBLE : GONE);
	}
	
	/**
	 * Sets the body text.
	 *
	 * @param text The content to display
	 */
	public void setBody(CharSequence text) {
		boolean updated = !StringUtilsKt.isNullOrEmpty(text);
		bodyView.setText(text);
		bodyView.setVisibility(updated ? VISIBLE : GONE);
	}
}
