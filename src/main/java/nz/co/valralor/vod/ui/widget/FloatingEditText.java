package nz.co.valralor.vod.ui.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Property;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.welveza.android.widget.EditText;
import com.welveza.android.widget.TextView;
import com.valralor.android.R;

import app.ui.widget.TextWatcherAdapter;

import app.animation.AnimatorCallbacks;

import kotlin.Unit;

import app.util2.ArrayUtils;
import app.ui2.ViewUtils;

/**
 * An input with a floating hint. When the input is empty and unfocused, the hint is scaled 1.2x
 * and the edit container is moved toward the vertical center. Focus or text animates both back.
 * The left icon level shows error and focus, and a divider runs along the bottom.
 */
@SuppressWarnings({"unused", "UnusedReturnValue"})
public class FloatingEditText extends LinearLayout {
	
	private TextView hintView;
	private EditText editText;
	private ImageView leftImage;
	private View editContainer;
	private Drawable dividerDrawable;
	private int dividerHeight;
	
	private boolean  inError;
	private Animator currentAnimator;
	private float animateFraction;
	
	private View.OnFocusChangeListener focusListener;
	private View.OnClickListener clickListener;
	
	public FloatingEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0, 0);
	}
	
	private void updateHintScale() {
		// Fraction 0 gives scale 1.2, 0.5 gives 1.1, and 1 gives 1.0.
		final float scale = 1f + (1.2f - 1f) * (1f - animateFraction);
		hintView.setScaleX(scale);
		hintView.setScaleY(scale);
	}
	
	private void setAnimateFraction(float progress) {
		// The redraw is needed because drawChild's offset depends on this fraction.
		if (this.animateFraction != progress) {
			this.animateFraction = progress;
			updateHintScale();
			invalidate();
			
		}
	}
	
	/*
	* Updates the input layout state to indicate focus.  Use this method when an outside
	* source changes focus.
	*
	* @param animate If true the transition will be animated, else the state will be set
	* immediately.
	*/
	private void updateFocusState(final boolean animate) {
		// Update the hint to be "focused"
		final boolean isFocused = editText.hasFocus();
		// Focused goes to 1. Empty and unfocused goes to 0. Unfocused with text jumps to 1 and
		// drops any running animation.
		if (isFocused) {
			if (animate) {
				trackAnimator(ObjectAnimator.ofFloat(this, animateFractionProperty, 1f)).start();
			} else {
				setAnimateFraction(1f);
			}
			
		} else if (editText.isEmpty()) {
			if (animate) {
				trackAnimator(ObjectAnimator.ofFloat(this, animateFractionProperty, 0f)).start();
			} else {
				setAnimateFraction(0f);
			}
			
		} else {
			// Drop any running animation and keep the hint raised
			trackAnimator(null);
			setAnimateFraction(1f);
		}
		// The focused state is merged into the icon's drawable state only while focused.
		leftImage.setImageState(isFocused ? new int[]{android.R.attr.state_focused} : new int[0], isFocused);
	}
	
	/*
	* Updates the left icon image level to indicate focus and error states.  Use
	* this method when any of those states changes.
	*/
	private void updateImageLevel() {
		int imageLevel;
		// Error takes precedence over focus. Focus or non-empty text shows the focused level.
		if (inError) {
			imageLevel = IMAGE_LEVEL_ERROR;
		} else if (editText.hasFocus() || !editText.isEmpty()) {
			imageLevel = IMAGE_LEVEL_FOCUSED;
		} else {
			imageLevel = IMAGE_LEVEL_DEFAULT;
		}
		leftImage.setImageLevel(imageLevel);
	}
	
	
	private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		LayoutInflater.from(context).inflate(R.layout.view_floating_edit_text, this, true);
		
		setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		setOrientation(HORIZONTAL);
		
		hintView = findViewById(R.id.textLayout_hint);
		editText = findViewById(R.id.textLayout_edit);
		leftImage = findViewById(R.id.textLayout_leftImage);
		editContainer = findViewById(R.id.textLayout_editContainer);
		
		final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FloatingEditText, defStyleAttr, defStyleRes);
		
		// Handle left icon params
		setDrawableLeft(ta.getDrawable(4));
		ViewUtils.setMarginEnd(
				leftImage,
				ta.getDimensionPixelSize(8, getResources().getDimensionPixelSize(R.dimen.padding_normal))
		);
		
		// Handle hint params
		setHintMarginBottom(ta.getDimensionPixelSize(
				5,
				getResources().getDimensionPixelSize(R.dimen.padding_small)
		));
		hintView.setText(ta.getText(2));
		
		// Set divider
		Drawable drawable = ta.getDrawable(0);
		if (drawable == null) {
			drawable = new ColorDrawable(ContextCompat.getColor(context, R.color.white_20pc));
		}
		setDivider(drawable, getResources().getDimensionPixelSize(R.dimen.divider_height));
		
		// Handle text entry params
		if (ta.getBoolean(7, false)) {
			editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		} else if (ta.getBoolean(6, false)) {
			editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		} else {
			editText.setInputType(InputType.TYPE_CLASS_TEXT);
		}
		
		ta.recycle();
		
		// Apply a minimum height in the absence of anything else
		setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.floating_edit_text_min_height));
		
		// Sets the initial state without animation, before the listeners are attached.
		updateFocusState(false);
		// This goes through super because setOnClickListener is overridden only to store the
		// listener. With no listener set, a click focuses the edit text.
		super.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (clickListener != null) {
					clickListener.onClick(view);
				} else if (!editText.hasFocus()) {
					editText.requestFocus();
				}
			}
		});
		
		editText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				// Update state & fire listener
				updateFocusState(true);
				
				// Clear error, or show the keyboard on focus
				if (hasFocus && inError) {
					// Gaining focus clears the error. setInError updates the icon level itself,
					// and the keyboard is not requested in this branch.
					setInError(false);
				} else {
					if (hasFocus) {
						ViewUtils.showKeyboard(editText, InputMethodManager.SHOW_IMPLICIT);
					}
					updateImageLevel();
				}
				// Notify outside listener
				if (focusListener != null) {
					// The listener receives this layout, not the inner edit text.
					focusListener.onFocusChange(FloatingEditText.this, hasFocus);
				}
			}
		});
		
		editText.addTextChangedListener(new TextWatcherAdapter() {
			@Override
			public void afterTextChanged(Editable editable) {
				// Update state & fire listener
				updateFocusState(false);
				updateImageLevel();
			}
		});
		
		// Update view for initial state
		updateHintScale();
	}
	
	@Override
	public void clearFocus() {
		editText.clearFocus();
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (dividerDrawable != null && dividerHeight > 0) {
			// Drawn after the children, so the divider covers the bottom dividerHeight pixels
			// across the full width.
			dividerDrawable.setBounds(0, getHeight() - dividerHeight, getWidth(), getHeight());
			dividerDrawable.draw(canvas);
		}
	}
	
	@Override
	protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
		// Children are not visited; all state is kept under this view's id. This stops inner views
		// that share ids across instances from overwriting each other.
		onRestoreInstanceState(container.get(getId()));
	}
	
	@Override
	protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
		container.put(getId(), onSaveInstanceState());
	}
	
	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		// Example: height 120, measured hint 20 (24 scaled), container top 30 gives startTop 18.
		// At fraction 0.5 the container is drawn 9px lower.
		if (child == editContainer && animateFraction < 1f) {
			final int save = canvas.save();
			
			final float hintHeight = 1.2f * hintView.getMeasuredHeight();
			final float startTop = getHeight() / 2f - hintHeight / 2f - editContainer.getTop();
			final float dy = (1f - animateFraction) * startTop;
			canvas.translate(0, dy);
			
			final boolean ret = super.drawChild(canvas, child, drawingTime);
			canvas.restoreToCount(save);
			return ret;
		}
		return super.drawChild(canvas, child, drawingTime);
	}
	
	public String getInputText() {
		return editText.getTrimedStr();
	}
	
	public void addTextWatcher(TextWatcher watcher) {
		editText.addTextChangedListener(watcher);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Until the hint is fully raised, ACTION_DOWN and the rest of the gesture go to this
		// layout, whose click handler focuses the edit text.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && animateFraction != 1f) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}
	
	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// Expects the Bundle built by onSaveInstanceState. The error flag is restored first so the
		// icon level and hint reflect it.
		final Bundle bundle = (Bundle) state;
		super.onRestoreInstanceState(bundle.getParcelable("superState"));
		editText.onRestoreInstanceState(bundle.getParcelable("inputState"));
		inError = bundle.getBoolean("inError", false);
		updateImageLevel();
		updateFocusState(false);
	}
	
	@Override
	protected Parcelable onSaveInstanceState() {
		final Bundle bundle = new Bundle(2);
		bundle.putParcelable("superState", super.onSaveInstanceState());
		final int type = editText.getInputType() & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION);
		if (type == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
				|| type == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD)
				|| type == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD)) {
			bundle.putParcelable("inputState", null);
		} else {
			bundle.putParcelable("inputState", editText.onSaveInstanceState());
		}
		bundle.putBoolean("inError", inError);
		return bundle;
	}
	
	/*
	* Returns true if the input text is empty, false otherwise.
	*/
	public boolean isTextEmpty() {
		return editText.isEmpty();
	}
	
/*
	* Returns true if this layout is in the error state, false otherwise.
	*/
	public boolean hasError() {
		return inError;
	}
	
	/*
	 * Set the drawable resource to user on the left of the text
	 *
	 * @param drawable The drawable instance to draw on the left.
	 */
	public void setDrawableLeft(Drawable drawable) {
		leftImage.setImageDrawable(drawable);
		// A null drawable hides the icon.
		ViewUtils.setViewsVisible(drawable != null, leftImage);
	}
	
	
	/*
	* Sets the amount of space between the hint and the edit text by setting
	* a margin at the bottom of the hint view.
	*
	* @param margin The margin to set, in pixels.
	*/
	public void setHintMarginBottom(int margin) {
		ViewUtils.setMarginBottom(hintView, margin);
	}
	
	
	public void setImeOptions(int imeOptions) {
		editText.setImeOptions(imeOptions);
	}
	
	
	/*
	* Sets this layout into an error state.  This error state will persist until the
	* edit text gains the focus.
	*
	* @param error The error state to set, true for error, false for not.
	*/
	public void setInError(boolean error) {
		// Update state
		if (inError != error) {
			inError = error;
			updateImageLevel();
		}
	}
	
	/*
	* Sets the edit text's string content.
	*
	* @param text The text to display.
	*/
	public void setInputText(String text) {
		editText.setText(text);
	}
	
	public void setInputType(int inputType) {
		editText.setInputType(inputType);
	}
	
	/*
		* Sets the max length of the edit text input.
		*/
	public void setMaxLength(int length) {
		// Each call appends another length filter, and all of them apply, so the smallest limit
		// wins.
		editText.setFilters(ArrayUtils.concat(
				editText.getFilters(),
				new InputFilter[]{new InputFilter.LengthFilter(length)}
		));
	}
	
	@Override
	public void setOnClickListener(OnClickListener l) {
		// Only stored. The click handler installed in init forwards to it.
		this.clickListener = l;
	}
	
	@Override
	public void setOnFocusChangeListener(View.OnFocusChangeListener l) {
		focusListener = l;
	}
	
	public void setOnImeDoneActionListener(EditText.ImeDoneListener listener) {
		this.editText.setOnImeDoneActionListener(listener);
	}
	
	// The edit text can no longer take focus, and taps on it are passed to this layout's click
	// handling.
	public void disableEditing() {
		editText.setFocusable(false);
		editText.setFocusableInTouchMode(false);
		editText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (hasOnClickListeners()) {
					callOnClick();
				}
			}
		});
	}
	
	public void setDivider(Drawable drawable, int height) {
		if (dividerDrawable != drawable || dividerHeight != height) {
			dividerDrawable = drawable;
			dividerHeight = height;
			invalidate();
		}
	}
	
	private static final int IMAGE_LEVEL_DEFAULT = 0;
	private static final int IMAGE_LEVEL_FOCUSED = 1;
	private static final int IMAGE_LEVEL_ERROR   = 2;
	// ObjectAnimator writes through setAnimateFraction, so each frame updates the scale and
	// redraws.
	private static Property<FloatingEditText, Float> animateFractionProperty = new Property<FloatingEditText, Float>(float.class, "animateFraction") {
		@Override
		public Float get(FloatingEditText object) {
			return object.animateFraction;
		}
		
		@Override
		public void set(FloatingEditText object, Float value) {
			object.setAnimateFraction(value);
		}
	};
	
	private static Unit onAnimationStart(Animator animation) {
		return Unit.INSTANCE;
	}
	
	private Unit onAnimationEnd(Animator animation, Animator listener) {
		// Clears the field only if this animator is still current, so a late end from a replaced
		// one leaves the new one tracked.
		if (currentAnimator == animation) {
			currentAnimator = null;
		}
		return Unit.INSTANCE;
	}
	
	private static Unit onAnimationCancel(Animator animation) {
		return Unit.INSTANCE;
	}
	
	private static Unit onAnimationRepeat(Animator animation) {
		return Unit.INSTANCE;
	}
	
	// Cancels the previous animator before recording the new one. Null just cancels, and passing
	// the current one again does nothing. Returns the argument for chaining.
	private <T extends Animator> T trackAnimator(final T animation) {
		final Animator oldAnimator = currentAnimator;
		if (oldAnimator != animation) {
			if (oldAnimator != null) {
				oldAnimator.cancel();
			}
			currentAnimator = animation;
			if (animation != null) {
				animation.addListener(new AnimatorCallbacks(animator -> onAnimationStart(animator),
						animator -> onAnimationEnd(animation, animator),
						animator -> onAnimationCancel(animator),
						animator -> onAnimationRepeat(animator)));
			}
		}
		return animation;
	}
}
