/*
 * A button that sets itself up once in its constructor, except in layout-editor preview. It
 * applies a default style when no XML attributes are given, creates an auto-size text helper, and
 * lets the shared text-appearance manager and the view utilities apply the attributes. Later size
 * and text changes are routed to that helper, and a later text-appearance change is re-applied
 * through the same manager.
 */
package com.welveza.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import viewutils.ViewUtils;

import basewidget.BaseButton;

import app.ui.widget.AutoSizeTextHelper;

import appearance.TextAppearanceManager;

public class Button extends BaseButton {

    private AutoSizeTextHelper helper;

    public Button(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0, 0);
    }

    protected void init(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // In edit mode nothing below runs, so helper stays null for the life of the view.
        if(isInEditMode()) {
            return;
        }

        if(attrs == null) {
            ViewUtils.applyDefaultStyle(this, defStyleAttr, defStyleRes);
        }

        helper = new AutoSizeTextHelper(this, attrs, defStyleAttr, defStyleRes);
        TextAppearanceManager tv = TextAppearanceManager.getInstance();
        tv.applyAttributes(this, attrs, defStyleAttr, defStyleRes);

        ViewUtils.applyAttributes(this, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // helper is null in edit mode and until init assigns it, so callbacks in either window are
        // skipped instead of reaching the helper.
        if(helper!=null) helper.autoSizeForSize(w, h, oldw, oldh);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        if(helper!=null) helper.autoSizeForText(text, start, lengthBefore, lengthAfter);
    }

    @Override
    public void setSingleLine(boolean singleLine) {
        super.setSingleLine(singleLine);
        helper.setSingleLine(singleLine);
    }

    @Override
    public void setTextAppearance(Context context, int resid) {
        super.setTextAppearance(context, resid);
        TextAppearanceManager tv = TextAppearanceManager.getInstance();
        // The superclass applies the style first, and the manager then applies the same resource
        // id to this view, so the manager's changes come last.
        tv.applyTextAppearance(this, resid);
    }
}
