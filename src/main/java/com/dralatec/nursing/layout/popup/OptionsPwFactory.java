/*
 * Builds the wheel-picker popup for a numeric picker type and a preselected item. create maps the
 * type to an adapter. Most types use an ArrayOptionsAdapter over a string-array resource; the
 * others use a date or time adapter. The adapter is installed on a single OptionsPopupWindow that
 * this factory creates on first use and reuses for every later call. Because that window is
 * shared, a listener set on it stays in place across calls until it is replaced.
 */
package com.dralatec.nursing.layout.popup;

import android.content.Context;

import com.dralatec.nursing.R;
import com.dralatec.nursing.layout.popup.adpater.ArrayOptionsAdapter;
import com.dralatec.nursing.layout.popup.adpater.DateOptionsAdapter;
import com.dralatec.nursing.layout.popup.adpater.OptionsAdapter;
import com.dralatec.nursing.layout.popup.adpater.TimeOptionsAdapter;

import java.util.Calendar;

public class OptionsPwFactory {

    /**
     * These are the picker types create accepts. Any other value yields null.
     */
    public static final int OPTIONS_PATIENT_INFOS = 1;
    public static final int OPTIONS_NURSING_PRICE = 2;
    public static final int OPTIONS_GET_PICTURE_WAY = 3;
    public static final int OPTIONS_GET_LIVING = 4;
    public static final int OPTIONS_GET_DISTANCE = 5;
    public static final int OPTIONS_GET_LEVEL = 6;
    public static final int OPTIONS_GET_AGE = 7;
    public static final int OPTIONS_DATE = 8;
    public static final int OPTIONS_GET_DEGREE = 9;
    public static final int OPTIONS_TIME = 10;
    public static final int OPTIONS_BIRTHDAY = 11;
    public static final int OPTIONS_PATIENT_INFOS_QUERY = 12;

    private Context mContext;
    /**
     * Created lazily and reused, so every non-null result of create is this same window with its
     * adapter swapped.
     */
    private OptionsPopupWindow mOptionsPopupWindow;

    public OptionsPwFactory(Context context) {
        mContext = context;
    }

    /**
     * 获取滚轮选择
     * 
     * @param popupWindowId 选择器类型, 见 OPTIONS_* 常量
     * @param selectedOption 所选的项目
     * @return 对应的选择窗口, 类型未知时为 null
     */
    public OptionsPopupWindow create(int popupWindowId, int selectedOption) {
        OptionsAdapter adapter = null;
        // selectedOption is passed only to the array adapters. The date, birthday and time cases
        // ignore it.
        switch (popupWindowId) {
        case OPTIONS_PATIENT_INFOS:
            adapter = new ArrayOptionsAdapter(mContext, R.array.array_patient_infos, selectedOption);
            break;
        case OPTIONS_NURSING_PRICE:
            adapter = new ArrayOptionsAdapter(mContext, R.array.array_nursing_price, selectedOption);
            break;
        case OPTIONS_GET_PICTURE_WAY:
            adapter = new ArrayOptionsAdapter(mContext, R.array.array_get_picture_way, selectedOption);
            break;
        case OPTIONS_GET_AGE:
            adapter = new ArrayOptionsAdapter(mContext, R.array.array_nursing_age, selectedOption);
            break;
        case OPTIONS_GET_LEVEL:
            adapter = new ArrayOptionsAdapter(mContext, R.array.array_nursing_level, selectedOption);
            break;
        case OPTIONS_GET_LIVING:
            adapter = new ArrayOptionsAdapter(mContext, R.array.array_nursing_living, selectedOption);
            break;
        case OPTIONS_GET_DISTANCE:
            adapter = new ArrayOptionsAdapter(mContext, R.array.array_nursing_instance, selectedOption);
            break;
        case OPTIONS_DATE:
            // The date picker spans the current year and the next: if the current year is Y, the
            // years run from Y to Y+1.
            int currentYear = Calendar.getInstance().get(Calendar.YEAR);
            adapter = new DateOptionsAdapter(mContext, currentYear, currentYear + 1);
            break;
        case OPTIONS_GET_DEGREE:
            adapter = new ArrayOptionsAdapter(mContext, R.array.array_degree, selectedOption);
            break;
        case OPTIONS_TIME:
            adapter = new TimeOptionsAdapter(mContext);
            break;
        case OPTIONS_BIRTHDAY:
            // The birthday picker uses a fixed year range that does not depend on the current
            // year.
            adapter = new DateOptionsAdapter(mContext, 1950, 2000);
            break;
        case OPTIONS_PATIENT_INFOS_QUERY:
            adapter = new ArrayOptionsAdapter(mContext, R.array.array_patient_infos_query, selectedOption);
            break;
        }

        OptionsPopupWindow popupWindow;
        // An unknown type returns null without creating or changing the shared window.
        if (adapter == null) {
            popupWindow = null;
        } else {
            if (mOptionsPopupWindow == null) {
                mOptionsPopupWindow = new OptionsPopupWindow(mContext);
            }

            mOptionsPopupWindow.setAdapter(adapter);

            popupWindow = mOptionsPopupWindow;
        }

        return popupWindow;
    }
}
