/*
 * Base for the picker adapters: it holds a context and three WheelViews and gives default label,
 * cyclic and text-size settings that subclasses may override. The wheel fields stay null until
 * setOptionsView is called, so every method that touches them, subclasses' setPicker included,
 * needs that call first. Subclasses map wheel indices to display strings through the three
 * getOption methods.
 */
package com.dralatec.nursing.layout.popup.adpater;

import android.content.Context;

import com.dralatec.nursing.utils.Logger;
import com.dralatec.pickerview.lib.WheelView;
import com.sneagle.scaleview.ScaleCalculator;

/**
 * 菊花选择器的数据Adapter
 */
public abstract class OptionsAdapter {

	private static final String TAG = "OptionsAdapter";

	protected Context mContext;
	protected WheelView mOption1;
	protected WheelView mOption2;
	protected WheelView mOption3;

	public OptionsAdapter(Context context) {
		mContext = context;
	}

	/**
	 * 设置资源
	 * 
	 * @param option1
	 * @param option2
	 * @param option3
	 */
	public void setOptionsView(WheelView option1, WheelView option2,
			WheelView option3) {
		mOption1 = option1;
		mOption2 = option2;
		mOption3 = option3;
	}

	/**
	 * 设置标签,默认为空
	 */
	public void setLabels() {
		// Empty labels clear any unit text that a wheel shows.
		mOption1.setLabel("");
		mOption2.setLabel("");
		mOption3.setLabel("");
	}

	/**
	 * 设置是否循环滚动
	 */
	public void setCyclic() {
		// All three wheels stop at their ends instead of wrapping around.
		mOption1.setCyclic(false);
		mOption2.setCyclic(false);
		mOption3.setCyclic(false);
	}

	/**
	 * 字体大小
	 */
	public void setTextSize() {
		// The base size 35 is scaled by ScaleCalculator for the screen, and the result goes
		// straight into each wheel's TEXT_SIZE field.
		int textCalcSize = ScaleCalculator.getInstance().scaleTextSize(
				35f);
		Logger.d(TAG, "Wheel text size : " + textCalcSize);
		mOption1.TEXT_SIZE = textCalcSize;
		mOption2.TEXT_SIZE = textCalcSize;
		mOption3.TEXT_SIZE = textCalcSize;
	}

	public abstract String getOption1Data(int index1);

	public abstract String getOption2Data(int index2);

	public abstract String getOption3Data(int index3);

	public abstract void setPicker();

}
