/*
 * Fills the first wheel of a three-wheel picker with the strings of an Android string-array
 * resource and hides the other two wheels. The constructor loads the array once. setPicker needs
 * the wheels that setOptionsView supplies, and getOption1Data maps a wheel index back to its
 * string.
 */
package com.dralatec.nursing.layout.popup.adpater;

import android.content.Context;
import android.view.View;

import com.dralatec.pickerview.lib.ArrayWheelAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * 用array作为数据源的菊花选择器
 */
public class ArrayOptionsAdapter extends OptionsAdapter {

	private List<String> mList;
	private int mIndex;

	/**
	 * 菊花选择器构造方法v
	 * 
	 * @param context
	 *            activity的content
	 * @param arrayResId
	 *            array的resId
	 * @param index
	 *            初始化选择的下标
	 */
	public ArrayOptionsAdapter(Context context, int arrayResId, int index) {
		super(context);
		mList = Arrays.asList(mContext.getResources().getStringArray(
				arrayResId));
		mIndex = index;
	}

	@Override
	public void setPicker() {
		mOption1.setVisibility(View.VISIBLE);
		mOption2.setVisibility(View.GONE);
		mOption3.setVisibility(View.GONE);

		mOption1.setAdapter(new ArrayWheelAdapter<String>(mList, 8));
		// An initial index at or beyond the list length falls back to the first item, e.g. index 5
		// on a 3-item array selects item 0.
		if (mIndex < mList.size()) {
			mOption1.setCurrentItem(mIndex);
		} else {
			mOption1.setCurrentItem(0);
		}
	}

	@Override
	public String getOption1Data(int index) {
		// Out-of-range indices return null instead of throwing from List.get.
		if (index >= 0 && index < mList.size()) {
			return mList.get(index);
		} else {
			return null;
		}
	}

	@Override
	public String getOption2Data(int index) {
		return null;
	}

	@Override
	public String getOption3Data(int index) {
		return null;
	}

}
