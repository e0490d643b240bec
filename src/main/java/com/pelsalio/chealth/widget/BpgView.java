/*
 * A compound view for one blood-pressure slot that switches between a placeholder image and a
 * panel with systolic, diastolic and pulse values. init inflates the layout into this view, binds
 * the fields with ViewInjector, then calls reset to show the empty state. setData fills the panel
 * and stores a Bp that getData returns. select highlights the image. clear shows zeros but keeps
 * the stored Bp.
 */
package com.pelsalio.chealth.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.bean.Bp;
import com.framework.util.inject.ViewInject;
import com.framework.util.inject.ViewInjector;

/**
 * 血压计图片项
 * 
 */
public class BpgView extends RelativeLayout {

	@ViewInject(id = R.id.view_data)
	private LinearLayout dataLayout;
	@ViewInject(id = R.id.view_bpg)
	private View bpgView;

	@ViewInject(id = R.id.tv_pressure_l)
	private AppCompatTextView pressureLowText;
	@ViewInject(id = R.id.tv_pressure_h)
	private AppCompatTextView pressureHighText;
	@ViewInject(id = R.id.tv_heart)
	private AppCompatTextView heartText;

	private Bp data;

	public BpgView(Context context) {
		super(context);
		init(context, LayoutInflater.from(context));
	}

	public BpgView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, LayoutInflater.from(context));
	}

	public BpgView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, LayoutInflater.from(context));
	}

	private void init(Context context, LayoutInflater factory) {
		View view = factory.inflate(R.layout.lay_bpg_view, this);
		ViewInjector.inject(this, view);

		reset();
	}

	/**
	 * Selected takes priority over hasData: a selected slot shows the highlighted image even when
	 * values exist. With data, the image is hidden and the values are shown. Otherwise the image
	 * is shown unhighlighted. The data branch leaves the image's selected flag unchanged.
	 */
	private void setState(boolean hasData, boolean selected) {
		if (selected) {
			bpgView.setVisibility(View.VISIBLE);
			dataLayout.setVisibility(View.INVISIBLE);
			bpgView.setSelected(true);
		} else if (hasData) {
			bpgView.setVisibility(View.INVISIBLE);
			dataLayout.setVisibility(View.VISIBLE);
		} else {
			bpgView.setVisibility(View.VISIBLE);
			dataLayout.setVisibility(View.INVISIBLE);
			bpgView.setSelected(false);
		}
	}

	/**
	 * Returns the slot to its empty state and drops the stored Bp, so getData returns null
	 * afterwards.
	 */
	public void reset() {
		setState(false, false);
		pressureHighText.setText("0");
		pressureLowText.setText("0");
		heartText.setText("0");
		if (data != null) {
			data = null;
		}
	}

	public void select() {
		setState(false, true);
	}

	/**
	 * Unlike reset, this keeps the stored Bp, so getData still returns the last values while the
	 * view shows zeros.
	 */
	public void clear() {
		setState(false, false);
		pressureHighText.setText("0");
		pressureLowText.setText("0");
		heartText.setText("0");
	}

	public void setData(int systolic, int diastolic, int pluse, int isArrhythmia) {
		setState(true, false);
		pressureLowText.setText(String.valueOf(diastolic));
		pressureHighText.setText(String.valueOf(systolic));
		heartText.setText(String.valueOf(pluse));

		// Keeps the numbers as a Bp so a caller can read them back with getData.
		data = new Bp(systolic, diastolic, pluse, isArrhythmia);
	}

	public Bp getData() {
		return data;
	}

}
