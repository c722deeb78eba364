/*
 * Drives three wheels as year, month and day, with years from mStartYear to mEndYear (1950 to 2000
 * unless the second constructor is used). setPicker selects today's date and sizes the day wheel
 * for the current month. It then registers listeners on the year and month wheels that rebuild the
 * day wheel's range when either changes, and they clamp the selected day to the new last day. The
 * getOption methods turn wheel indices back into numbers: the year is offset by the start year,
 * while month and day are one-based.
 */
package com.dralatec.nursing.layout.popup.adpater;

import android.content.Context;
import android.view.View;

import com.dralatec.nursing.R;
import com.dralatec.pickerview.lib.NumericWheelAdapter;
import com.dralatec.pickerview.lib.OnWheelChangedListener;
import com.dralatec.pickerview.lib.WheelView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 日期选择器Adapter<br>
 * 使用默认时间1950年~2000年
 */
public class DateOptionsAdapter extends OptionsAdapter {

	private int mStartYear = 1950, mEndYear = 2000;
	/**
	 * Months with 31 days, held as strings so they match String.valueOf of a one-based month
	 * number.
	 */
	private final static List<String> LIST_BIG = Arrays.asList("1", "3", "5",
			"7", "8", "10", "12");
	/**
	 * Months with 30 days; February is the only month in neither list, so it falls to the
	 * leap-year branch.
	 */
	private final static List<String> LIST_LITTLE = Arrays.asList("4", "6", "9",
			"11");

	/**
	 * 日期选择器构造方法
	 * 
	 * @param context
	 *            activity的context
	 */
	public DateOptionsAdapter(Context context) {
		super(context);
	}

	/**
	 * 日期选择器构造方法
	 * 
	 * @param context
	 *            activity的context
	 * @param startYear
	 *            开始时间
	 * @param endYear
	 *            结束时间
	 */
	public DateOptionsAdapter(Context context, int startYear, int endYear) {
		super(context);
		mStartYear = startYear;
		mEndYear = endYear;
	}

	@Override
	public String getOption1Data(int index) {
		// Index 0 maps to mStartYear, e.g. index 5 with the default start gives "1955".
		return String.valueOf(mStartYear + index);
	}

	@Override
	public String getOption2Data(int index) {
		// Wheel indices are zero-based, so index 0 returns "1", January.
		return String.valueOf(index + 1);
	}

	@Override
	public String getOption3Data(int index) {
		return String.valueOf(index + 1);
	}

	@Override
	public void setLabels() {
		mOption1.setLabel(mContext.getString(R.string.year));
		mOption2.setLabel(mContext.getString(R.string.month));
		mOption3.setLabel(mContext.getString(R.string.day));
	}

	@Override
	public void setPicker() {
		mOption1.setVisibility(View.VISIBLE);
		mOption2.setVisibility(View.VISIBLE);
		mOption3.setVisibility(View.VISIBLE);

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based (0 = January), which matches the month wheel index
		// directly.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		// 年
		mOption1.setAdapter(new NumericWheelAdapter(mStartYear, mEndYear));
		// Selects the current year by its offset from mStartYear, e.g. 1990 with the default start
		// gives index 40.
		mOption1.setCurrentItem(year - mStartYear);
		// 月
		mOption2.setAdapter(new NumericWheelAdapter(1, 12));
		mOption2.setCurrentItem(month);
		// 日
		if (LIST_BIG.contains(String.valueOf(month + 1))) {
			mOption3.setAdapter(new NumericWheelAdapter(1, 31));
		} else if (LIST_LITTLE.contains(String.valueOf(month + 1))) {
			mOption3.setAdapter(new NumericWheelAdapter(1, 30));
		} else {
			// Gregorian leap rule: && binds tighter than ||, so a year is leap when it divides by
			// 4 but not 100, or divides by 400; 2000 is leap, 1900 is not.
			if ((year % 4 == 0) && (year % 100 != 0) || (year % 400 == 0)) {
				mOption3.setAdapter(new NumericWheelAdapter(1, 29));
			} else {
				mOption3.setAdapter(new NumericWheelAdapter(1, 28));
			}
		}
		// DAY_OF_MONTH is one-based while the day wheel index is zero-based.
		mOption3.setCurrentItem(day - 1);

		// 添加好自己动态修改day的监听器,setCurrentItem()会自动调用这个监听器,需要在setCurrentItem()后再添加
		setChangeListener();
	}

	/**
	 * 动态修改day的监听器
	 */
	private void setChangeListener() {
		// Only February depends on the year, but the day adapter is rebuilt for every month; the
		// year comes from the new index plus mStartYear.
		OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int year_num = newValue + mStartYear;
				// 判断大小月及是否闰年,用来确定"日"的数据
				int maxItem = 31;
				if (LIST_BIG.contains(String.valueOf(mOption2.getCurrentItem() + 1))) {
					mOption3.setAdapter(new NumericWheelAdapter(1, 31));
					maxItem = 31;
				} else if (LIST_LITTLE.contains(String.valueOf(mOption2.getCurrentItem() + 1))) {
					mOption3.setAdapter(new NumericWheelAdapter(1, 30));
					maxItem = 30;
				} else {
					if ((year_num % 4 == 0) && (year_num % 100 != 0)
							|| (year_num % 400 == 0)) {
						mOption3.setAdapter(new NumericWheelAdapter(1, 29));
						maxItem = 29;
					} else {
						mOption3.setAdapter(new NumericWheelAdapter(1, 28));
						maxItem = 28;
					}
				}
				// A selected day past the new month's end is clamped, e.g. day 31 moving to
				// February 2001 becomes index 27, day 28.
				if (mOption3.getCurrentItem() > maxItem - 1) {
					mOption3.setCurrentItem(maxItem - 1);
				}
			}
		};
		// Same sizing as the year listener, but the month is the new index and the year is read
		// from the first wheel's current item.
		OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int month_num = newValue + 1;
				// 判断大小月及是否闰年,用来确定"日"的数据
				int maxItem = 31;
				if (LIST_BIG.contains(String.valueOf(month_num))) {
					mOption3.setAdapter(new NumericWheelAdapter(1, 31));
					maxItem = 31;
				} else if (LIST_LITTLE.contains(String.valueOf(month_num))) {
					mOption3.setAdapter(new NumericWheelAdapter(1, 30));
					maxItem = 30;
				} else {
					if (((mOption1.getCurrentItem() + mStartYear) % 4 == 0)
							&& ((mOption1.getCurrentItem() + mStartYear) % 100 != 0)
							|| ((mOption1.getCurrentItem() + mStartYear) % 400 == 0)) {
						mOption3.setAdapter(new NumericWheelAdapter(1, 29));
						maxItem = 29;
					} else {
						mOption3.setAdapter(new NumericWheelAdapter(1, 28));
						maxItem = 28;
					}
				}
				if (mOption3.getCurrentItem() > maxItem - 1) {
					mOption3.setCurrentItem(maxItem - 1);
				}
			}
		};
		mOption1.addChangingListener(wheelListener_year);
		mOption2.addChangingListener(wheelListener_month);
	}

}
