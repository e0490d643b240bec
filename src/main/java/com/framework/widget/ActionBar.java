/*
 * Inflates lay_action_bar into itself, finds the back, title and right views, then applies the XML
 * attributes; after that, callers set the title, listeners and right item through the setters. The
 * right item is a single text view that shows either text or an image as its left compound
 * drawable. Each setRightView form clears the other kind of content and makes the item visible.
 * hasLeftListener and hasRightListener report visibility, not whether a listener was set.
 */
package com.framework.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.framework.R;

/**
 * Title bar on lay_action_bar: a back button on the left (shown unless left_show is false), a
 * centred title, and an optional right item, text (right_type 1, right_txt) or image (right_type 2,
 * right_iv).
 */
public class ActionBar extends FrameLayout {

    private AppCompatImageView leftView;
    private AppCompatTextView titleView;
    private AppCompatTextView rightView;

    public ActionBar(Context context) {
        this(context, null);
    }

    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.lay_action_bar, this);
        leftView = findViewById(R.id.iv_bar_back);
        titleView = findViewById(R.id.tv_bar_title);
        rightView = findViewById(R.id.tv_bar_right);
        boolean leftShow = true;
        int rightType = 0;
        String rightTxt = null;
        int rightIv = 0;
        // When the bar is built from code, the defaults apply: back button shown, right item
        // hidden.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ActionBar);
            leftShow = a.getBoolean(R.styleable.ActionBar_left_show, true);
            rightType = a.getInt(R.styleable.ActionBar_right_type, 0);
            rightTxt = a.getString(R.styleable.ActionBar_right_txt);
            rightIv = a.getResourceId(R.styleable.ActionBar_right_iv, 0);
            // The TypedArray returns to the system pool here, so it must not be read after this
            // line.
            a.recycle();
        }
        setLeftItemShow(leftShow);
        // right_type 1 without right_txt, or 2 without right_iv, leaves the right view with no
        // content.
        if (rightType == 1 && rightTxt != null) {
            setRightView(rightTxt);
        } else if (rightType == 2 && rightIv != 0) {
            setRightView(rightIv);
        }
        // This runs after setRightView, so right_type alone decides visibility: 0 hides the item,
        // and any other value shows it, even when it is empty.
        setRightItemShow(rightType != 0);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public AppCompatTextView getTitleTv() {
        return titleView;
    }

    public void setTitleListener(OnClickListener listener) {
        titleView.setOnClickListener(listener);
    }

    public void setLeftListener(OnClickListener listener) {
        leftView.setOnClickListener(listener);
    }

    /**
     * True when the left button is shown.
     */
    public boolean hasLeftListener() {
        return leftView.getVisibility() == VISIBLE;
    }

    public void setLeftView(int drawableRes) {
        leftView.setImageResource(drawableRes);
    }

    public void setLeftItemShow(boolean show) {
        leftView.setVisibility(show ? VISIBLE : GONE);
    }

    public void setRightListener(OnClickListener listener) {
        rightView.setOnClickListener(listener);
    }

    /**
     * True when the right item is shown. setRightView shows it.
     */
    public boolean hasRightListener() {
        return rightView.getVisibility() == VISIBLE;
    }

    public void setRightView(int drawableRes) {
        rightView.setText(null);
        // The image takes the text view's left slot, and the text is cleared first so that only
        // the image shows.
        rightView.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
        setRightItemShow(true);
    }

    public void setRightView(String text) {
        // Clears any image left by setRightView(int), so that only the text shows.
        rightView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        rightView.setText(text);
        setRightItemShow(true);
    }

    public void setRightItemShow(boolean show) {
        rightView.setVisibility(show ? VISIBLE : GONE);
    }
}
