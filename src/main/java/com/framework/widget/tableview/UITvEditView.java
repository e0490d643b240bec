package com.framework.widget.tableview;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.framework.R;
import com.framework.util.StringUtils2;

/**
 * A labelled field that shows its value either as read-only text or as an editable input, inflated
 * from one layout into itself. setEditMode switches which of the two value views is visible. Each
 * view keeps its own text, so getEtData and getTvData read different views. The validation helpers
 * all work on trimmed text: the two validate methods pass it to StringUtils2.isEmpty, and the
 * length check counts its characters.
 */
public class UITvEditView extends RelativeLayout {

    private AppCompatTextView titleView;
    private AppCompatTextView dataView;
    private AppCompatEditText editView;

    public UITvEditView(Context context) {
        super(context);
        init(context, LayoutInflater.from(context), null);
    }

    public UITvEditView(Context context, AttributeSet attr) {
        super(context, attr);
        init(context, LayoutInflater.from(context), attr);
    }

    public UITvEditView(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        init(context, LayoutInflater.from(context), attr);
    }

    /**
     * Sets only the title. Which value view shows stays as the layout defines until setEditMode is
     * called.
     */
    public UITvEditView(Context context, CharSequence title) {
        this(context);
        titleView.setText(title);
    }

    public UITvEditView(Context context, CharSequence title, boolean isEdit) {
        this(context);
        titleView.setText(title);
        setEditMode(isEdit);
    }

    private void init(Context context, LayoutInflater layoutInflater, AttributeSet attr) {
        // With this view as parent, the lookups below search its children. This must run before
        // any method that touches the three views.
        View view = layoutInflater.inflate(R.layout.lay_tv_edit, this);
        titleView = view.findViewById(R.id.tv_title);
        dataView = view.findViewById(R.id.tv_data);
        editView = view.findViewById(R.id.et_data);
    }

    /**
     * Gives callers the input itself so they can configure it directly, for example by adding
     * listeners.
     */
    public EditText getEText() {
        return editView;
    }

    public String getEtData() {
        // Trimmed, so leading and trailing spaces are never part of the returned value.
        return editView.getText().toString().trim();
    }

    public void setEtData(String str) {
        editView.setText(str);
    }

    public String getTvData() {
        return dataView.getText().toString().trim();
    }

    public void setTvData(String str) {
        dataView.setText(str);
    }

    /**
     * 检测输入框数据
     */
    public boolean validateEtData() {
        // Checks the trimmed input, so surrounding spaces do not count toward it.
        return StringUtils2.isEmpty(getEtData());
    }

    /**
     * 检测数据长度是否超出一定范围
     */
    public boolean isEtLengthOutOfRange(int min, int max) {
        // For "  abc " the length is 3. With min 1 and max 2 that returns true, while lengths
        // equal to min or max count as in range.
        int length = getEtData().length();
        if (length < min || length > max) {
            return true;
        }
        return false;
    }

    /**
     * 检测文本数据
     */
    public boolean validateTvData() {
        return StringUtils2.isEmpty(getTvData());
    }

    /**
     * 设置是否可编辑
     */
    public void setEditMode(boolean isEdit) {
        // Exactly one of the two value views is visible after this call, and the other is GONE so
        // it takes no space.
        if (isEdit) {
            editView.setVisibility(View.VISIBLE);
            dataView.setVisibility(View.GONE);
        } else {
            editView.setVisibility(View.GONE);
            dataView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 数字输入
     */
    public void setNumericInput() {
        // Replaces the whole input type with the plain number class, so there are no decimal or
        // sign flags.
        editView.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    /**
     * 设置输入最大长度
     */
    public void setInputLength(int maxLength) {
        // Replaces any filters already set on the input with this single length filter.
        editView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

}
