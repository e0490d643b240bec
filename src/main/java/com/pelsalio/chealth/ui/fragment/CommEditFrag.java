/*
 * Edits one text value passed in the fragment arguments and hands it back to the host activity as
 * a result. onCreate reads the title hint, the starting text and a type code; initData applies
 * them to the field; onRightClick validates the trimmed text. Only a value that passes every check
 * is put in the result intent, before the page closes through onLeftClick.
 */
package com.pelsalio.chealth.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.helper.AppUtils;
import com.framework.util.EmojiUtils;
import com.framework.util.StringUtils;
import com.framework.util.inject.ViewInject;
import com.framework.widget.ABEditText;

import framework.base.BaseTitleFrag;

public class CommEditFrag extends BaseTitleFrag {
    /**
     * Keys for the argument Bundle read in onCreate. EDIT_VALUE_KEY is instead the extra name of
     * the result intent.
     */
    public static final String HINT_KEY = "CODE_HINT";
    public static final String DATA_KEY = "CODE_DATA";
    public static final String TYPE_KEY = "CODE_TYPE";
    public static final String EDIT_VALUE_KEY = "EDIT_VALUE";

    @ViewInject(id = R.id.edit_title)
    private ABEditText editTitle;
    /**
     * hint becomes the action-bar title and data prefills the field. Both fall back to an empty
     * string when the argument is absent.
     */
    private String hint, data;
    /**
     * Type 1 allows decimal numbers of at most 5 characters. Type 2 allows at most 15 characters
     * and needs at least 2 on submit. Any other value leaves the field unrestricted.
     */
    private int type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() returns null when the fragment was created without a Bundle, so callers
        // must always set arguments or these reads throw.
        hint = getArguments().getString(HINT_KEY, "");
        data = getArguments().getString(DATA_KEY, "");
        type = getArguments().getInt(TYPE_KEY, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.comm_frag_edit;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        actionBar.setTitle(hint);
        AppUtils.showKeyboard(editTitle);
        editTitle.setText(data);
        if (type == 1) {
            editTitle.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            editTitle.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        } else if (type == 2) {
            editTitle.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        }
        AppUtils.showKeyboard(editTitle);
    }

    @Override
    protected void onRightClick() {
        // Checks run in order: empty, then invalid or emoji characters, then the type-2 minimum.
        // The first failure shows a toast and nothing is returned. For example, "a " trims to "a",
        // and with type 2 that length of 1 is rejected.
        String value =editTitle.getText().toString().trim();
        if (StringUtils.isEmpty(value)) {
            AppUtils.showToastText("输入信息不能为空");
        } else if (EmojiUtils.containsInvalidChars(value)) {
            AppUtils.showToast(R.string.hint_emoji_contains);
        } else if (type==2&&value.length()<2){
            AppUtils.showToastText("昵称长度最小为2位");
        } else {
            Intent intent = new Intent();
            intent.putExtra(EDIT_VALUE_KEY, value);
            // The result is set before onLeftClick, so the caller receives RESULT_OK with the
            // trimmed text when this page closes.
            getHostActivity().setResult(Activity.RESULT_OK, intent);
            this.onLeftClick();
        }
    }
}
