/*
 * A checkable text view set up the same way as the button, except in layout-editor preview. Its
 * constructor applies a default style when no XML attributes are given, creates an auto-size text
 * helper, and hands the attributes to the text-appearance manager and the view utilities. Size and
 * text changes go to that helper, text-appearance changes are re-applied through the manager, and
 * text alpha is set through the view utilities.
 */
package com.welveza.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import viewutils.ViewUtils;

import basewidget.BaseCheckedTextView;
import basewidget.CheckedChangeListener;

import app.ui.widget.AutoSizeTextHelper;

import appearance.TextAppearanceManager;

public class CheckedTextView extends BaseCheckedTextView {


    /**
     * Assigned by init and left null in edit mode. The size and text callbacks check for that null
     * before using it.
     */
    private AutoSizeTextHelper helper;

    public CheckedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs,0,0);
    }

    protected void init(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        if(isInEditMode()) {
            return;
        }

        if(attrs == null) {
            ViewUtils.applyDefaultStyle(this, defStyleAttr, defStyleRes);
        }

        // Created before the appearance and view attributes are applied, so it already exists if
        // those calls change the text or size.
        helper = new AutoSizeTextHelper(this, attrs, defStyleAttr, defStyleRes);
        TextAppearanceManager tv = TextAppearanceManager.getInstance();
        tv.applyAttributes(this, attrs, defStyleAttr, defStyleRes);

        ViewUtils.applyAttributes(this, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if(helper!=null) helper.autoSizeForSize(w, h, oldw, oldh);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        if(helper!=null) helper.autoSizeForText(text, start, lengthBefore, lengthAfter);
    }

    public void setCheckedChangeListener(CheckedChangeListener listener) {

    }

    @Override
    public void setChecked(boolean checked) {
        isChecked();
        super.setChecked(checked);
    }

    @Override
    public void setSingleLine(boolean singleLine) {
        super.setSingleLine(singleLine);
        helper.setSingleLine(singleLine);
    }

    @Override
    public void setTextAppearance(Context context, int resid) {
        // The superclass applies the style first, and the manager then applies the same resource
        // id to this view, so its changes win.
        super.setTextAppearance(context, resid);
        TextAppearanceManager tv = TextAppearanceManager.getInstance();
        tv.applyTextAppearance(this, resid);
    }

    public void setTextAlpha(float textAlpha) {
        // textAlpha goes through ViewUtils.toAlphaValue before it is applied to this view.
        ViewUtils.setTextAlpha(ViewUtils.toAlphaValue(textAlpha), this);
    }
}
