package com.framework.widget.tableview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.framework.R;

/**
 * A row view with an icon, title, secondary text and a trailing chevron, inflated from one layout
 * into itself. Every constructor reaches init, which reads an optional title from the ui_title XML
 * attribute, inflates the layout and caches the four child views. The convenience constructors
 * then set the icon, the title or chevron visibility. The setters write straight to the cached
 * views, and getSub reads the secondary text back.
 */
public class UIItemComm extends RelativeLayout {

    private AppCompatImageView icon;
    private AppCompatTextView titleView;
    private AppCompatTextView subView;
    private AppCompatImageView chevron;

    public UIItemComm(Context context) {
        super(context);
        init(context, LayoutInflater.from(context), null);
    }

    public UIItemComm(Context context, AttributeSet attr) {
        super(context, attr);
        init(context, LayoutInflater.from(context), attr);
    }

    public UIItemComm(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        init(context, LayoutInflater.from(context), attr);
    }

    public UIItemComm(Context context, CharSequence title) {
        this(context);
        setTitle(title);
    }

    public UIItemComm(Context context, @DrawableRes int icon, CharSequence title) {
        this(context);
        setIv(icon);
        setTitle(title);
    }

    public UIItemComm(Context context, CharSequence title, boolean chevronVisible) {
        this(context);
        setTitle(title);
        setChevronVisible(chevronVisible);
    }

    /**
     * Runs from every constructor before any setter, because the cached view fields stay null
     * until the layout is inflated here.
     */
    protected void init(Context context, LayoutInflater layoutInflater, AttributeSet attr) {
        // Views built in code pass a null attr, so getString finds no ui_title and the title is
        // set to null.
        TypedArray typedArray = context.obtainStyledAttributes(attr, R.styleable.UIItemComm);
        String title = typedArray.getString(R.styleable.UIItemComm_ui_title);
        // Recycled as soon as the one string is read.
        typedArray.recycle();

        // With this view as root, the layout is attached to it and the returned view is this view,
        // so the lookups below search its children.
        View view = layoutInflater.inflate(R.layout.lay_iv_title_next, this);
        icon = view.findViewById(R.id.image);
        titleView = view.findViewById(R.id.tv_title);
        subView = view.findViewById(R.id.tv_content);
        chevron = view.findViewById(R.id.iv_chevron);

        setTitle(title);
    }

    private void setIv(@DrawableRes int resId) {
        icon.setImageResource(resId);
    }

    public void setTitle(CharSequence str) {
        titleView.setText(str);
    }

    public void setTitle(@StringRes int resId) {
        titleView.setText(resId);
    }

    private void setChevronVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the chevron's space, so the rest of the row does not
        // move.
        chevron.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setSub(CharSequence str) {
        subView.setText(str);
    }

    public void setSub(@StringRes int resId) {
        subView.setText(resId);
    }

    public String getSub() {
        // Trimmed, so text made only of spaces comes back as an empty string.
        return subView.getText().toString().trim();
    }

}
