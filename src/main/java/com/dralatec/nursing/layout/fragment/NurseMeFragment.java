/*
 * Shows the logged-in nurse's own profile as read-only: price, self-introduction, level, home or
 * hospital, and working time. initView disables the editable controls and hides the three buttons.
 * initData then fills them from the cached WorkInfo and UserInfo in UserInfoHelper and shows each
 * button that gets a value. Level and work-time codes are turned into string resources; an unknown
 * code leaves its button hidden.
 */
package com.dralatec.nursing.layout.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dralatec.nursing.R;
import com.dralatec.nursing.layout.BaseFragment;
import com.dralatec.nursing.model.UserInfo;
import com.dralatec.nursing.model.WorkInfo;
import com.dralatec.nursing.utils.UserInfoHelper;

/**
 * 
 * 我，护工主页面
 * 
 */
public class NurseMeFragment extends BaseFragment {

    private TextView mNursingPriceTv;
    private EditText mSelfIntroEt;
    private Button mLevelBtn;
    private Button mHomeBtn;
    private Button mWorkTimeBtn;

    /*
     * (non-Javadoc)
     * @see android.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me_nurse, container, false);
        // initView must run first because initData writes into the views it looks up.
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        mNursingPriceTv = (TextView) view.findViewById(R.id.tv_nursing_price);
        mSelfIntroEt = (EditText) view.findViewById(R.id.et_self_intro);
        mLevelBtn = (Button) view.findViewById(R.id.btn_level);
        mHomeBtn = (Button) view.findViewById(R.id.btn_house);
        mWorkTimeBtn = (Button) view.findViewById(R.id.btn_work_time);

        // Disabled so the buttons and text field only display values and cannot be edited.
        mLevelBtn.setEnabled(false);
        mHomeBtn.setEnabled(false);
        mWorkTimeBtn.setEnabled(false);
        mSelfIntroEt.setEnabled(false);

        // Hidden until initData has a value for them. INVISIBLE still keeps their space in the
        // layout.
        mLevelBtn.setVisibility(View.INVISIBLE);
        mHomeBtn.setVisibility(View.INVISIBLE);
        mWorkTimeBtn.setVisibility(View.INVISIBLE);
    }

    private void initData() {
        WorkInfo workInfo = UserInfoHelper.getHelper().getWorkInfo();
        // Without WorkInfo nothing is filled in, including the self-introduction, even when
        // UserInfo exists.
        if (workInfo != null) {
            // Whenever WorkInfo exists, this button is shown: room true shows the home string and
            // false shows the hospital string.
            mHomeBtn.setText(workInfo.isRoom() ? getString(R.string.employer_info_home) : getString(R.string.employer_info_hospital));
            mHomeBtn.setVisibility(View.VISIBLE);
            // 护工级别
            String level = getLevel(workInfo.getLevel());
            if (level != null) {
                mLevelBtn.setText(level);
                mLevelBtn.setVisibility(View.VISIBLE);
            }

            String workingTime = getWorkTime(workInfo.getWorkTime());
            if (workingTime != null) {
                mWorkTimeBtn.setText(workingTime);
                mWorkTimeBtn.setVisibility(View.VISIBLE);
            }

            // An empty price leaves the text view with its layout default.
            if (!TextUtils.isEmpty(workInfo.getPrice())) {
                mNursingPriceTv.setText(workInfo.getPrice());
            }

            UserInfo userInfo = UserInfoHelper.getHelper().getUserInfo();
            if (userInfo != null) {
                mSelfIntroEt.setText(userInfo.getInterview());
            }
        }
    }

    /**
     * Codes 1, 2 and 3 map to level strings. Any other code, such as 0, returns null, so the
     * caller keeps the level button hidden.
     */
    private String getLevel(int level) {
        String result = null;
        switch (level) {
        case 1:
            result = getString(R.string.level_junior);
            break;
        case 2:
            result = getString(R.string.level_senior);
            break;
        case 3:
            result = getString(R.string.level_nurse);
            break;
        }
        return result;
    }

    /**
     * Codes 1, 2 and 3 map to working-time strings. Any other code returns null, which keeps the
     * work-time button hidden.
     */
    private String getWorkTime(int workTime) {
        String workTimestr = null;
        switch (workTime) {
        case 1:
            workTimestr = getString(R.string.working_all_day);
            break;
        case 2:
            workTimestr = getString(R.string.working_day);
            break;
        case 3:
            workTimestr = getString(R.string.working_night);
            break;
        }
        return workTimestr;
    }

}
