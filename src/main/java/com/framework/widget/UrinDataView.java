/*
 * A square tile that shows a data value with a unit code and unit text. Each constructor inflates
 * lay_urin_data into the tile and reads the optional unit_code and unit_text XML attributes.
 * setData later fills in the value.
 */
package com.framework.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.framework.R;

/**
 * Inherits SquareLayout's measuring, so the tile's height always equals its measured width.
 */
public class UrinDataView extends SquareLayout{

    private TextView unitCodeView;
    private TextView unitTextView;
    private TextView dataView;

    public UrinDataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        initView(context, inflater, attrs);
    }

    public UrinDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        initView(context, inflater, attrs);
    }

    public UrinDataView(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        initView(context, inflater, null);
    }

    private void initView(Context context, LayoutInflater inflater, AttributeSet attributeSet) {
        // Inflated straight into this view as the parent, so the layout's views become the tile's
        // children and inherit its square measuring.
        View urin = inflater.inflate(R.layout.lay_urin_data, this);
        unitCodeView = urin.findViewById(R.id.tv_unit_code);
        unitTextView = urin.findViewById(R.id.tv_unit_text);
        dataView = urin.findViewById(R.id.tv_data);

        // The one-argument constructor passes a null set. Both getString calls then return null,
        // and the texts keep their layout defaults.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.UrinDataView);

        String unit_code = typedArray.getString(R.styleable.UrinDataView_unit_code);
        // A missing or empty attribute leaves the text from the layout unchanged instead of
        // clearing it.
        if(!TextUtils.isEmpty(unit_code)){
            unitCodeView.setText(unit_code);
        }

        String unit_text = typedArray.getString(R.styleable.UrinDataView_unit_text);
        if(!TextUtils.isEmpty(unit_text)){
            unitTextView.setText(unit_text);
        }
        // Must come after both reads, because a recycled TypedArray can no longer be read.
        typedArray.recycle();//回收源
    }

    public void setData(String data){

        // Replaces the value text on every call without formatting. The unit texts are left as
        // they are.
        dataView.setText(data);
    }
}
