/*
 * Shows a round profile picture, falling back to a placeholder drawable chosen in XML. The
 * constructor runs init, which resolves the placeholder resource, loads and caches it in drawable,
 * and shows it at once. The minimum-size overrides all report the placeholder's own minimum size,
 * so the view is laid out at the placeholder's size whether or not a photo is loaded.
 * setProfileImage then either asks Glide for a bitmap sized to match the placeholder or puts the
 * placeholder back.
 */
package nz.co.valralor.vod.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.valralor.android.R;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.request.target.BitmapImageViewTarget;

import ads.logging.StringUtilsKt;

@SuppressLint("AppCompatCustomView")
public class AvatarView extends com.welveza.android.widget.ImageView
{
	/**
	 * Placeholder drawable, loaded once and reused as the idle image, the Glide placeholder and
	 * the error image; the size overrides read it, so it must be set before layout.
	 */
	private Drawable drawable;
	private int placeholderResId;
	
	public AvatarView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context, attrs, 0, 0);
	}
	
	
	private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		placeholderResId = R.drawable.ic_profile_default;
		if (attrs != null) {
			final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AvatarView, defStyleAttr, defStyleRes);
			// Index 0 of the AvatarView styleable picks the placeholder; the built-in default
			// profile icon stays if the attribute is absent.
			placeholderResId = a.getResourceId(0, placeholderResId);
		}
		drawable = getDefaultDrawable();
		setImageDrawable(drawable);
	}
	
	
	private Drawable getDefaultDrawable()
	{
		// Loads the placeholder only on first use; later calls return the same instance.
		if (drawable == null) {
			drawable = ContextCompat.getDrawable(getContext(), placeholderResId);
		}
		return drawable;
	}
	
	
	@Override
	public int getMinimumHeight()
	{
		return drawable.getMinimumHeight();
	}
	
	
	@Override
	public int getMinimumWidth()
	{
		return drawable.getMinimumWidth();
	}
	
	
	@Override
	protected int getSuggestedMinimumHeight()
	{
		return drawable.getMinimumHeight();
	}
	
	
	@Override
	protected int getSuggestedMinimumWidth()
	{
		return drawable.getMinimumWidth();
	}
	
	
	public void setProfileImage(String url)
	{
		if (StringUtilsKt.isNotNullOrEmpty(url)) {
			Glide.with(getContext())
					.asBitmap()
					.load(url)
					.apply(RequestOptions.circleCropTransform())
					.apply(RequestOptions.overrideOf(drawable.getMinimumWidth(), drawable.getMinimumHeight()))
					.apply(RequestOptions.placeholderOf(getDefaultDrawable()))
					.apply(RequestOptions.errorOf(getDefaultDrawable()))
					.into(new BitmapImageViewTarget(this) {
						@Override protected void setResource(Bitmap resource)
						{
							// Wraps the already circle-cropped bitmap in a circular drawable so it
							// is drawn round inside the view's bounds.
							RoundedBitmapDrawable dr = RoundedBitmapDrawableFactory.create(AvatarView.this.getResources(), resource);
							dr.setCircular(true);
							view.setImageDrawable(dr);
						}
					});
		} else {
			// A null or empty URL shows the placeholder again instead of leaving an earlier photo
			// in place.
			setImageDrawable(drawable);
		}
	}
}
