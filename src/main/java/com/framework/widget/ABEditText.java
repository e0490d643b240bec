/*
 * Keeps the clear icon in the right compound-drawable slot only while the field is focused and not
 * empty. init loads the icon and attaches a TextWatcher; text edits and focus changes then both
 * call updateClearIcon. onTouchEvent treats an ACTION_UP that lands within the icon's width of the
 * right padding as a tap on the icon.
 */
package com.framework.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.framework.R;

/**
 * An EditText that shows a clear icon (edit_ic_clear) at its right end while it has focus and
 * text; tapping the icon empties it.
 */
public class ABEditText extends AppCompatEditText {

    private Drawable clearIcon;

    public ABEditText(Context context) {
        super(context);
        init(context);
    }

    public ABEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ABEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        clearIcon = ContextCompat.getDrawable(context, R.drawable.edit_ic_clear);
        // setCompoundDrawables draws a drawable within its existing bounds, so without these
        // bounds the icon would have no size and would not show.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon();
            }
        });
        // Sets the first state: unfocused at construction, so no icon shows, and any right
        // drawable from the layout is replaced.
        updateClearIcon();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    private void updateClearIcon() {
        if (clearIcon == null) {
            return;
        }
        Drawable[] drawables = getCompoundDrawables();
        boolean show = isFocused() && length() > 0;
        // Only index 2 (right) changes; the left, top and bottom drawables are passed back
        // unchanged.
        setCompoundDrawables(drawables[0], drawables[1], show ? clearIcon : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only x is tested: with a width of 300, right padding 10 and an icon 40 wide, any release
        // at x of 250 or more clears the text, whatever its y; returning true consumes that
        // release.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - clearIcon.getBounds().width()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
