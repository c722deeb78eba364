/*
 * Uses the first two wheels as hours 0 to 23 and minutes 0 to 59 and hides the third. Because both
 * ranges start at zero, getOption1Data and getOption2Data return the index itself as the value,
 * e.g. index 7 gives "7". The third wheel yields null.
 */
package com.dralatec.nursing.layout.popup.adpater;

import android.content.Context;
import android.view.View;

import com.dralatec.nursing.R;
import com.dralatec.pickerview.lib.NumericWheelAdapter;

/**
 * 时间选择器Adapter<br>
 * 0点~23点,0分~59分
 */
public class TimeOptionsAdapter extends OptionsAdapter {

	/**
	 * 时间选择器构造方法
	 * @param context activity的content
	 */
	public TimeOptionsAdapter(Context context) {
		super(context);
	}

	@Override
	public void setPicker() {
		// 显示option1和option2,即显示"时"和"分"
		mOption1.setVisibility(View.VISIBLE);
		mOption2.setVisibility(View.VISIBLE);
		mOption3.setVisibility(View.GONE);

		mOption1.setAdapter(new NumericWheelAdapter(0, 23));
		mOption2.setAdapter(new NumericWheelAdapter(0, 59));
	}

	@Override
	public String getOption1Data(int index) {
		return String.valueOf(index);
	}

	@Override
	public String getOption2Data(int index) {
		return String.valueOf(index);
	}

	@Override
	public String getOption3Data(int index) {
		return null;
	}

	@Override
	public void setLabels() {
		// Only the two visible wheels get labels; the hidden third wheel's label is left as it
		// was.
		mOption1.setLabel(mContext.getString(R.string.hours));
		mOption2.setLabel(mContext.getString(R.string.minutes));
	}

}
