/*
 * Extends BaseTextView with text loaded as HTML, optional fixed-size compound drawables, styled
 * and clickable text helpers, and automatic text sizing. Construction runs initView, which applies
 * shared styling through ViewUtils, TextAppearanceManager and an AutoSizeTextHelper outside edit
 * mode, then reads this view's own attributes for HTML text, HTML font handling and drawable size.
 * Both compound drawable setters route through applyCompoundDrawables, which wraps or unwraps each
 * drawable in a SizedDrawable according to the stored size. Size, text and single-line changes are
 * forwarded to the helper when it exists, and the HTML font flag is carried through saved state
 * inside a Bundle.
 */
package com.welveza.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;

import app.ui.widget.AutoSizeTextHelper;
import base.BaseTextView;
import drawables.SizedDrawable;
import appearance.TextAppearanceManager;
import app.text.SafeLinkMovementMethod;
import com.valralor.android.R;
import android.text.style.TextAppearanceSpan;
import viewutils.ViewUtils;
import util.VmapUrls;

public class TextView extends BaseTextView {

    /**
     * Default for the htmlTextFontSupport attribute; it is read in initView, so it must be set
     * before the view is built to take effect.
     */
    public static boolean htmlFontSupportDefault;

    /**
     * Null in edit mode, and also while the superclass constructor runs before initView, which is
     * why the overrides below check it.
     */
    private AutoSizeTextHelper styleHelper;

    /**
     * When true, setHtmlText passes the parsed HTML to TextAppearanceManager.applyHtmlFonts before
     * displaying it.
     */
    private boolean htmlFontSupport;

    /**
     * Drawable size in pixels from setDrawableStyle; a width of 0 means drawables are shown at
     * their own size.
     */
    private int drawableWidth, drawableHeight;

    /**
     * Programmatic construction passes null attributes, so initView applies the default style.
     */
    public TextView(Context context) {
        super(context);
        initView(null, 0,0);
    }

    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs, 0,0);
    }

    /**
     * Returns the drawable to install. With width 48 and height 24, a plain drawable becomes new
     * SizedDrawable(d, 48, 24), while a drawable that is already a SizedDrawable is returned as
     * is. With width 0 and forceWrap set, a SizedDrawable is replaced by its wrapped drawable;
     * without forceWrap it stays wrapped. Null input yields null.
     */
    private Drawable wrapDrawable(Drawable drawable, boolean forceWrap) {
        if (forceWrap && this.drawableWidth == 0 && drawable instanceof SizedDrawable) {
            // Unwrap if specified and we do not have a width specified
            drawable = ((SizedDrawable) drawable).wrapped;
        } else if (this.drawableWidth != 0 && drawable != null && !(drawable instanceof SizedDrawable)) {
            // Wrap as the drawable doesn't have the size parameters
            return new SizedDrawable(drawable, this.drawableWidth, this.drawableHeight); // size the drawable accordingly
        }
        return drawable;
    }

    /**
     * Calls the superclass setters directly because this class overrides both, and calling its own
     * versions would recurse back here. rtl selects the relative start/end setter; otherwise the
     * absolute left/right one is used.
     */
    @SuppressLint("NewApi")
    private void applyCompoundDrawables(Drawable start, Drawable top, Drawable end, Drawable bottom, boolean forceWrap, boolean rtl) {
        if (rtl) {
            super.setCompoundDrawablesRelative(
                    wrapDrawable(start, forceWrap),
                    wrapDrawable(top, forceWrap),
                    wrapDrawable(end, forceWrap),
                    wrapDrawable(bottom, forceWrap)
            );
        } else {
            super.setCompoundDrawables(
                    wrapDrawable(start, forceWrap),
                    wrapDrawable(top, forceWrap),
                    wrapDrawable(end, forceWrap),
                    wrapDrawable(bottom, forceWrap)
            );
        }
    }

    /**
     * Works on any platform TextView: the current text, the new text, the append flag and the
     * style go to VmapUrls.styleText, and its result replaces the whole text.
     */
    public static void applyStyledText(android.widget.TextView textView, String text, CharacterStyle obj, boolean append) {
        textView.setText(
                VmapUrls.styleText(textView.getText(), text, append, obj)
        );
    }


    /**
     * Order matters: shared styling is applied before this view's attributes are read, and
     * htmlFontSupport is set before setHtmlText uses it. The attribute block runs even in edit
     * mode, so HTML text and drawable sizing appear in layout previews.
     */
    protected void initView(AttributeSet attrs, int defStyleAttrs, int defStyleRes) {
        if (!this.isInEditMode()) {
            if (attrs == null) {
                // Without XML attributes, the default style is applied explicitly.
                ViewUtils.applyDefaultStyle(this, defStyleAttrs, defStyleRes);
            }
            this.styleHelper = new AutoSizeTextHelper(this, attrs, defStyleAttrs, defStyleRes);
            TextAppearanceManager.getInstance().applyAttributes(this, attrs, defStyleAttrs, defStyleRes);
            ViewUtils.applyAttributes(this, attrs, defStyleAttrs, defStyleRes);
        }
        TypedArray a = this.getContext().obtainStyledAttributes(attrs, R.styleable.TextView, defStyleAttrs, defStyleRes);
        // -1 marks that no htmlText resource was given.
        int rawResId = a.getResourceId(R.styleable.TextView_htmlText, -1);
        htmlFontSupport = a.getBoolean(R.styleable.TextView_htmlTextFontSupport, htmlFontSupportDefault);
        // Reapplies the size to any drawables the superclass already set from XML.
        setDrawableStyle(
                a.getInt(R.styleable.TextView_drawableCustomSize, 0),
                a.getDimensionPixelSize(R.styleable.TextView_drawableCompoundDrawablePadding, 0)
        );
        if (rawResId != -1) {
            setHtmlText(rawResId);
        }
        a.recycle();
    }

    /**
     * An existing LinkMovementMethod, including a subclass, is kept; otherwise
     * SafeLinkMovementMethod is installed so the ClickableSpan receives taps.
     */
    public void setLinkText(String text, ClickableSpan clickable, boolean style) {
        this.setStyledText(text, clickable, style);
        if (!(this.getMovementMethod() instanceof LinkMovementMethod)) {
            this.setMovementMethod(SafeLinkMovementMethod.getInstance());
        }
    }

    /**
     * Stores the size, then reinstalls the current drawables with forceWrap so each is wrapped for
     * a non-zero width or unwrapped for zero. If a start or end drawable was set in relative form,
     * the relative slots win and the relative setter is used; otherwise the absolute left and
     * right are used. For example, a start icon set through setCompoundDrawablesRelative keeps its
     * start position after resizing.
     */
    public void setDrawableStyle(int width, int height) {
        this.drawableWidth = width;
        this.drawableHeight = height;
        Drawable[] drawables = this.getCompoundDrawables();
        Drawable[] drawablesRelative = this.getCompoundDrawablesRelative();
        boolean rtl = drawablesRelative[0] != null || drawablesRelative[2] != null;
        Drawable left = drawablesRelative[0] == null ? drawables[0] : drawablesRelative[0];
        Drawable top = drawables[1];
        Drawable right = drawablesRelative[2] == null ? drawables[2] : drawablesRelative[2];
        Drawable bottom = drawables[3];
        applyCompoundDrawables(
                left,
                top,
                right,
                bottom,
                true,
                rtl
        );
    }

    public String getString() {
        return getText().toString();
    }

    /**
     * args fill the format placeholders of the string resource.
     */
    public void setFormattedText(int resId, Object... args) {
        setText(this.getContext().getString(resId, args));
    }

    public void setStyledText(String text, CharacterStyle obj, boolean append) {
        applyStyledText(this, text, obj, append);
    }

    /**
     * Builds a TextAppearanceSpan from the style resource and applies it like any other
     * CharacterStyle.
     */
    public void setStyledText(String text, int textAppearance, boolean append) {
        setStyledText(text, new TextAppearanceSpan(getContext(), textAppearance), append);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // A Bundle is what onSaveInstanceState writes; any other Parcelable goes to the superclass
        // unchanged.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle)state;
            super.onRestoreInstanceState(bundle.getParcelable("viewState"));
            htmlFontSupport = bundle.getBoolean("htmlFontSupport");
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // The superclass state is nested under viewState so onRestoreInstanceState can unwrap it;
        // the keys in both methods must match.
        Bundle bundle = new Bundle();
        bundle.putParcelable("viewState", super.onSaveInstanceState());
        bundle.putBoolean("htmlFontSupport", htmlFontSupport);
        return bundle;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only the helper is notified, with the old and new sizes passed through unchanged.
        if (this.styleHelper != null) {
            this.styleHelper.autoSizeForSize(w, h, oldw, oldh);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        if (this.styleHelper != null) {
            this.styleHelper.autoSizeForText(text, start, lengthBefore, lengthAfter);
        }
    }

    /**
     * forceWrap is false, so an incoming SizedDrawable keeps its wrapper even when the stored
     * width is 0, while plain drawables are wrapped when a width is set.
     */
    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        applyCompoundDrawables(left, top, right, bottom, false, false);
    }

    /**
     * Same as setCompoundDrawables, but goes through the relative start/end setter.
     */
    @Override
    public void setCompoundDrawablesRelative(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        applyCompoundDrawables(left, top, right, bottom, false, true);
    }

    /**
     * Affects only later setHtmlText calls; text already shown is not parsed again.
     */
    public void setHtmlFontSupport(boolean supportCustomFont) {
        this.htmlFontSupport = supportCustomFont;
    }

    /**
     * Reads the resource as a string and parses it as HTML.
     */
    public void setHtmlText(int rawResId) {
        this.setHtmlText(this.getResources().getString(rawResId));
    }

    @Override
    public void setSingleLine(boolean singleLine) {
        super.setSingleLine(singleLine);
        // the helper is not created in edit mode
        if (this.styleHelper != null) {
            this.styleHelper.setSingleLine(singleLine);
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
    }

    public void setTextAlpha(float alpha) {
        ViewUtils.setTextAlpha(ViewUtils.toAlphaValue(alpha), this);
    }

    @Override
    public void setTextAppearance(Context context, int resId) {
        // TextAppearanceManager applies the same resource after the framework has applied it.
        super.setTextAppearance(context, resId);
        TextAppearanceManager.getInstance().applyTextAppearance(this, resId);
    }

    public void setTextColorResource(int colorResId) {
        this.setTextColor(this.getResources().getColor(colorResId));
    }

    public void setHtmlText(String spannableString) {
        // Html.fromHtml turns the markup into spans.
        Spanned spanned = Html.fromHtml(spannableString);
        if (htmlFontSupport) {
            TextAppearanceManager.getInstance().applyHtmlFonts(spanned);
        }
        setText(spanned);
    }
}
