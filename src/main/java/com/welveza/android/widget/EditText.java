/*
 * An editable text field that adds an optional clear button, drawn as a compound drawable at the
 * start or end, and receives its own touch and editor-action events while giving outside listeners
 * the first chance at them. init reads the clear-button settings from XML, then registers this
 * view with the superclass as its touch and editor-action listener. The public setters only store
 * the caller's listener for forwarding. updateClearButton recomputes the button's visibility on
 * text, focus and setting changes, and a tap on the button empties the text. An input-connection
 * wrapper records editing activity through a debounced handler message.
 */
package com.welveza.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import appearance.TextAppearanceManager;
import basewidget.BaseEditText;
import android.text.TextUtils;
import androidx.core.content.ContextCompat;
import com.valralor.android.R;
import viewutils.ViewUtils;
import app.ui.widget.AutoSizeTextHelper;
import app.ui.widget.DrawableTouchHandler;
import app.ui.widget.TextWatcherAdapter;

public class EditText extends BaseEditText
        implements View.OnTouchListener, android.widget.TextView.OnEditorActionListener,
        DrawableTouchHandler.DrawableTouchCallback {

    public interface EditingStateListener {
    }

    public interface ImeDoneListener {
        boolean onImeDone(EditText editText);
    }

    private AutoSizeTextHelper helper;

    /**
     * The handler runs on the looper of the thread that builds the view. Each message it handles
     * copies pendingState into lastState.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message skiMsg) {
            syncState();
            return true;
        }
    });

    /**
     * Both stay null until the input connection first reports activity. True is recorded on cursor
     * and text queries, and false when composing is finished.
     */
    private Boolean lastState = null;
    private Boolean pendingState = null;
    /**
     * Read by shouldShowClear: when true, the button shows only while the field has focus.
     * Defaults to true here and in init.
     */
    private boolean showClearOnlyOnFocus = true;
    /**
     * Chooses the slot for the clear button: true uses the left drawable and false uses the right
     * one.
     */
    private boolean clearOnStart;
    private Drawable clearDrawable;
    /**
     * Raised only while updateClearButton changes drawables, so the setCompoundDrawables override
     * leaves those changes as they are.
     */
    private boolean updatingDrawables = false;

    /**
     * These hold the caller's listeners, stored by the overridden setters. This view stays the
     * registered listener and asks them first.
     */
    private OnTouchListener touchListener;
    private OnEditorActionListener editorActionListener;

    private ImeDoneListener imeDoneListener;

    private final DrawableTouchHandler touchHandler = new DrawableTouchHandler(this);
    /**
     * Attached only while a clear drawable exists, so each edit rechecks whether the button should
     * show.
     */
    private final TextWatcherAdapter textWatcher = new TextWatcherAdapter(){
        @Override
        public void afterTextChanged(Editable s) {
            updateClearButton();
        }
    };

    public EditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs,0,0);
    }

    private void syncState() {
        if(lastState == null || lastState != pendingState) {
            lastState = pendingState;
        }
    }

    private void scheduleStateUpdate(boolean editing) {
        pendingState = editing;

        // Only the last update within 20 ms is applied.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 20);
    }

    private boolean shouldShowClear() {
        // The focus part reduces to "not focus-only, or focused". Example: in focus-only mode with
        // text "ab" and no focus, this gives false.
        return clearDrawable != null && length() > 0
                && (showClearOnlyOnFocus && hasFocus() || !showClearOnlyOnFocus);
    }

    @Override
    public void onTopClicked(View v) {
        //Do nothing
    }

    @Override
    public void onBottomClicked(View v) {
        //Do nothing
    }

    @Override
    public void onLeftClicked(View v) {
        // Clears only when the button is placed at the start and the tapped left drawable is the
        // clear drawable itself, so a different left icon does nothing.
        if(clearDrawable != null && clearOnStart && ViewUtils.getLeftDrawable(this) == clearDrawable) {
            clearText();
        }
    }

    @Override
    public void onRightClicked(View v) {
        if(clearDrawable != null && !clearOnStart && ViewUtils.getRightDrawable(this) == clearDrawable) {
            clearText();
        }
    }

    @Override
    public CharSequence getContentDescription() {

        CharSequence contentDescription = super.getContentDescription();
        // A null or empty description is replaced by the hint.
        if (TextUtils.isEmpty(contentDescription)) {
            return getHint();
        }

        return super.getContentDescription();
    }

    public String getString() {
        return getText().toString();
    }

    public String getTrimedStr() {
        return getString().trim();
    }

    protected void updateClearButton() {
        Drawable left = ViewUtils.getLeftDrawable(this);
        Drawable right = ViewUtils.getRightDrawable(this);
        boolean show = shouldShowClear();
        // While this is raised, the setCompoundDrawables override passes every drawable through
        // untouched, including any calls made by the helpers below.
        updatingDrawables = true;
        // The drawable is added only into an empty slot. It is removed whenever show is false.
        if(show && clearOnStart && left == null) {
            ViewUtils.setLeftDrawable(this, clearDrawable, true);
        } else if(show && !clearOnStart && right == null){
            ViewUtils.setRightDrawable(this, clearDrawable, true);
        } else if(!show && left == clearDrawable) {
            ViewUtils.removeLeftDrawable(this);
        } else if(!show && right == clearDrawable) {
            ViewUtils.removeRightDrawable(this);
        }
        updatingDrawables = false;
    }

    public void clearText() {
        setText("");
    }

    protected void init(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Edit mode skips the styling and the auto-size helper, but the clear-button attributes
        // below are still read.
        if(!isInEditMode()) {

            if (attrs == null) {
                ViewUtils.applyDefaultStyle(this, defStyleAttr, defStyleRes);
            }

            helper = new AutoSizeTextHelper(this, attrs, defStyleAttr, defStyleRes);
            TextAppearanceManager.getInstance().applyAttributes(this, attrs, defStyleAttr, defStyleRes);

            ViewUtils.applyAttributes(this, attrs, defStyleAttr, defStyleRes);
        }

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.EditText,
                defStyleAttr, defStyleRes);

        // This runs before clearOnStart and the drawable are set, so its updateClearButton call
        // works with the field defaults.
        setShowClearOnlyOnFocus(a.getBoolean(R.styleable.EditText_showClearOnlyOnFocus, true));
        // The placement flag is read first so setClearTextButton below uses it.
        clearOnStart = a.getBoolean(R.styleable.EditText_clearOnStart, false);
        setClearTextButton(a.getDrawable(R.styleable.EditText_clearTextButton));
        // The dimension, in pixels and 0 when absent, goes to the touch handler.
        touchHandler.setExtraTouchArea(a.getDimensionPixelSize(R.styleable.EditText_extraTouchArea, 0));
        a.recycle();

        // Registered through super because the overridden public setters only store the caller's
        // listener. This keeps this view as the actual receiver of both kinds of event.
        super.setOnEditorActionListener(this);
        super.setOnTouchListener(this);
    }

    public boolean isEmpty() {
        return length() == 0;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        final InputConnection connection = super.onCreateInputConnection(outAttrs);
        // A null connection is returned as it is. Otherwise the connection is wrapped so that IME
        // calls update the editing state.
        if(connection != null) {
            return new EditingInputConnection(connection, true);
        }

        return null;
    }

    @Override
    public boolean onEditorAction(android.widget.TextView v, int actionId, KeyEvent event) {
        // An outside listener that returns true consumes the action before the done listener is
        // reached.
        if(editorActionListener != null && editorActionListener.onEditorAction(v, actionId, event)) {
            return true;
        }

        if(actionId == EditorInfo.IME_ACTION_DONE) {
            if(imeDoneListener != null) {
                imeDoneListener.onImeDone(this);
            }
        }

        // Returns false even after notifying the done listener, so the action is reported as not
        // handled.
        return false;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);

        // Focus is part of shouldShowClear, so the button is recomputed on each focus change.
        updateClearButton();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if(helper!=null) helper.autoSizeForSize(w, h, oldw, oldh);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        if(helper!=null) helper.autoSizeForText(text, start, lengthBefore, lengthAfter);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The caller's listener gets the event first, and the drawable touch handler sees it only
        // if that listener is absent or returns false.
        return touchListener != null && touchListener.onTouch(v, event)
                || touchHandler.onTouch(v, event);
    }

    public void setClearTextButton(int clearDrawable) {
        Drawable drawable = null;
        // An id of zero or below gives a null drawable, which removes the button and its text
        // watcher.
        if(clearDrawable > 0) {
            drawable = ContextCompat.getDrawable(getContext(), clearDrawable);
        }

        setClearTextButton(drawable);
    }

    // Keeps the clear button in its slot when other compound drawables are set.
    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // This is skipped while updateClearButton runs. Otherwise the button is put back only into
        // an empty slot on its own side, so a caller's drawable in that slot wins.
        if(!updatingDrawables && shouldShowClear()) {
            if((left == null && clearOnStart) || (right == null && !clearOnStart)) {
                // setCompoundDrawables uses each drawable's current bounds, so a zero-width clear
                // drawable first gets its intrinsic size.
                if(clearDrawable.getBounds().width() <= 0) {
                    clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
                }
                if(clearOnStart) {
                    left = clearDrawable;
                } else {
                    right = clearDrawable;
                }
            }
        }

        super.setCompoundDrawables(left, top, right, bottom);
    }

    public void  setEditingStateListener(EditingStateListener editingListener) {
    }

    @Override
    public void setOnEditorActionListener(OnEditorActionListener onEditorActionListener) {
        this.editorActionListener = onEditorActionListener;
    }

    public void setOnImeDoneActionListener(ImeDoneListener imeDoneListener) {
        this.imeDoneListener = imeDoneListener;
    }

    @Override
    public void setOnTouchListener(OnTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public void setShowClearOnlyOnFocus(boolean showClearOnlyOnFocus) {
        this.showClearOnlyOnFocus = showClearOnlyOnFocus;
        // Recomputed at once, since this flag is part of shouldShowClear.
        updateClearButton();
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
        tv.applyTextAppearance(this, resid);
    }

    public void setClearTextButton(Drawable clearDrawable) {

        this.clearDrawable = clearDrawable;

        // The watcher is attached for a non-null drawable and detached for null, so text edits
        // update the button only while one exists.
        if(clearDrawable != null) {
            addTextChangedListener(textWatcher);
        } else {
            removeTextChangedListener(textWatcher);
        }

        updateClearButton();
    }

    private class EditingInputConnection extends InputConnectionWrapper {

        /**
         * Wraps the IME connection. Passing mutable as true allows the target to be replaced
         * later.
         */
        public EditingInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean finishComposingText() {
            // Finishing composition records false. The query methods below record true, and each
            // then delegates unchanged.
            scheduleStateUpdate(false);
            return super.finishComposingText();
        }

        @Override
        public int getCursorCapsMode(int reqModes) {
            scheduleStateUpdate(true);
            return super.getCursorCapsMode(reqModes);
        }

        @Override
        public CharSequence getSelectedText(int flags) {
            scheduleStateUpdate(true);
            return super.getSelectedText(flags);
        }

        @Override
        public CharSequence getTextAfterCursor(int n, int flags) {
            scheduleStateUpdate(true);
            return super.getTextAfterCursor(n, flags);
        }

        @Override
        public CharSequence getTextBeforeCursor(int n, int flags) {
            scheduleStateUpdate(true);
            return super.getTextBeforeCursor(n, flags);
        }
    }
}
