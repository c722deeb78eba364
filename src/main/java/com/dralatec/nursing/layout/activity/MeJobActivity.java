/*
 * Shows and switches the publish state of the user's employer listing or nurse resume, one per
 * page of a two-page pager. Startup loads user info first, and only its success callback builds
 * the pager and reveals the open/close footer, so no publish request can be made before the cached
 * entries exist. A click on open or close records the wanted state in isOpen, builds a form from
 * the cached entry for the current page, and hands it to that page's controller. The controller's
 * result comes back through onChange or onError on this activity. Button state is always
 * recomputed from the cached entry for the visible page, or from isOpen after a success.
 */
package com.dralatec.nursing.layout.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dralatec.nursing.R;
import com.dralatec.nursing.controller.PublishJobController;
import com.dralatec.nursing.controller.PublishResumeController;
import com.dralatec.nursing.controller.UserInfoController;
import com.dralatec.nursing.layout.BaseActivity;
import com.dralatec.nursing.layout.fragment.EmployerMeFragment;
import com.dralatec.nursing.layout.fragment.NurseMeFragment;
import com.dralatec.nursing.model.AbstractEntity;
import com.dralatec.nursing.model.HireInfo;
import com.dralatec.nursing.model.JobInfoForm;
import com.dralatec.nursing.model.ResumeInfoForm;
import com.dralatec.nursing.model.UserInfo;
import com.dralatec.nursing.model.WorkInfo;
import com.dralatec.nursing.utils.DataChangeListener;
import com.dralatec.nursing.utils.UserInfoHelper;
import com.dralatec.nursing.view.MyToggleButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的页面的 雇主信息展示
 */

public class MeJobActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, ViewPager.OnPageChangeListener, DataChangeListener {

    /**
     * Page indexes match the order the fragments are added in initViewPager: page 0 is the
     * employer page and page 1 is the nurse page.
     */
    private static final int OPTION_EMPLOYER_INDEX = 0;
    private static final int OPTION_NURSE_INDEX = 1;
    private TextView mActionBackTv;
    private ViewPager mViewPager;

    private LinearLayout mFooterLinear;
    private MyToggleButton mMeSwitchBtn;
    private Button mOpenBtn;
    private Button mCloseBtn;

    /**
     * Created lazily by showProgressDialog on first use and then reused for every request.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Both controllers report back to this activity's onChange and onError; they are only used
     * from the footer buttons, which stay hidden until user info has loaded.
     */
    private PublishJobController mPublishJobController;
    private PublishResumeController mPublishResumeController;

    // publish state requested by the last open/close click
    private boolean isOpen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView has to run first because the user-info callback started by initData shows
        // mFooterLinear and sets the pager's adapter.
        initView();
        initData();

        mPublishResumeController = new PublishResumeController(this, this.getApplicationContext());
        mPublishJobController = new PublishJobController(this, this.getApplicationContext());
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    //initView
    private void initView() {
        setContentView(R.layout.activity_me_publish);


        mViewPager = getView(R.id.vp_me_publish_pager);
        mFooterLinear = getView(R.id.me_publish_footer);
        // INVISIBLE keeps the footer's space but takes no clicks, so open and close cannot be
        // pressed until getUserInfo succeeds.
        mFooterLinear.setVisibility(View.INVISIBLE);

        //action title
        mActionBackTv = getView(R.id.iv_action_back);
        getView(R.id.tv_action_title).setVisibility(View.GONE);
        // The action-bar toggle takes the title's place: unchecked means the employer page and
        // checked means the nurse page.
        mMeSwitchBtn = getView(R.id.tb_action_options);
        mMeSwitchBtn.setVisibility(View.VISIBLE);
        mOpenBtn = getView(R.id.btn_me_publish_open);
        mCloseBtn = getView(R.id.btn_me_publish_close);

        mMeSwitchBtn.setOnCheckedChangeListener(this);
        mActionBackTv.setOnClickListener(this);
        mOpenBtn.setOnClickListener(this);
        mCloseBtn.setOnClickListener(this);
        mViewPager.setOnPageChangeListener(this);
    }

    //initData
    private void initData() {
        // Either callback in getUserInfo dismisses this dialog.
        showProgressDialog("", "Please wait ...");
        getUserInfo();
    }

    /**
     * Called only from the user-info success callback. The button state for the first page, the
     * employer page, is set here because setting the adapter does not report that page through
     * onPageSelected.
     */
    private void initViewPager() {
        List<Fragment> fragmentList = new ArrayList<Fragment>();
        fragmentList.add(new EmployerMeFragment());
        fragmentList.add(new NurseMeFragment());
        MainPagerAdapter pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        // The list must be set before setAdapter, since getCount and getItem read it.
        pagerAdapter.setFragmentList(fragmentList);
        mViewPager.setAdapter(pagerAdapter);

        HireInfo hireInfo = UserInfoHelper.getHelper().getHireInfo();
        if (hireInfo != null) {
            changeStatus(hireInfo.isPublish());
        } else {
            changeDefaultStatus();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_action_back:
                // The back arrow finishes this screen and opens MeActivity explicitly instead of
                // returning through the task stack; an open MeActivity is brought back instead of a
                // second one.
                finish();
                startActivity(new Intent(this, MeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                break;
            // Example: on page 1 with open pressed, isOpen becomes true and publishResume(true) is
            // sent; on page 0 it would be publishHire(true).
            case R.id.btn_me_publish_open:
                isOpen = true;
                if (mViewPager.getCurrentItem() == OPTION_EMPLOYER_INDEX) {
                    publishHire(isOpen);
                } else {
                    publishResume(isOpen);
                }
                break;
            case R.id.btn_me_publish_close:
                isOpen = false;
                if (mViewPager.getCurrentItem() == OPTION_EMPLOYER_INDEX) {
                    publishHire(isOpen);
                } else {
                    publishResume(isOpen);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The toggle and the pager mirror each other: toggling moves the pager here, and a swipe sets
     * the toggle in onPageSelected.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            mViewPager.setCurrentItem(OPTION_NURSE_INDEX);

        } else {
            mViewPager.setCurrentItem(OPTION_EMPLOYER_INDEX);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Each page change rebuilds the buttons from that page's own cached entry; a missing entry
        // disables both buttons.
        if (OPTION_EMPLOYER_INDEX == position) {
            mMeSwitchBtn.setChecked(false);
            HireInfo hireInfo = UserInfoHelper.getHelper().getHireInfo();
            if (hireInfo != null) {
                changeStatus(hireInfo.isPublish());
            } else {
                changeDefaultStatus();
            }
        } else if (OPTION_NURSE_INDEX == position) {
            mMeSwitchBtn.setChecked(true);
            WorkInfo workInfo = UserInfoHelper.getHelper().getWorkInfo();
            if (workInfo != null) {
                changeStatus(workInfo.isPublish());
            } else {
                changeDefaultStatus();
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * 更新雇主状态
     *
     * @param flag
     */
    private boolean publishHire(boolean flag) {
        // On success the dialog stays up until onChange or onError; when no hire info is cached it
        // is dismissed here and nothing is sent.
        showProgressDialog("", "Please wait ...");
        boolean result = true;
        JobInfoForm form = new JobInfoForm();
        HireInfo hire = UserInfoHelper.getHelper().getHireInfo();
        if (hire == null) {
            dismissProgressDialog();
            result = false;
            showToast("获取雇主信息失败");
        } else {
            form.setHire(hire);
            // The requested flag is written into the form's hire entry before update sends it.
            form.getHire().setPublish(flag);
            mPublishJobController.update(form);
        }
        return result;
    }

    /**
     * 更新护工信息
     *
     * @param flag
     */
    private boolean publishResume(boolean flag) {
        showProgressDialog("", "Please wait ...");
        boolean result = true;
        ResumeInfoForm form = new ResumeInfoForm();
        WorkInfo work = UserInfoHelper.getHelper().getWorkInfo();
        // The resume form also carries nickname, interview, birthday and image from the user
        // profile, so both entries must be cached.
        UserInfo user = UserInfoHelper.getHelper().getUserInfo();
        if (work == null || user == null) {
            dismissProgressDialog();
            result = false;
            showToast("获取护工信息失败");
        } else {
            form.setWork(work);
            form.setNickname(user.getNickname());
            form.setInterview(user.getInterview());
            form.setBirthday(user.getBirthday());
            form.setImg(user.getImg());
            form.getWork().setPublish(flag);
            mPublishResumeController.update(form);
        }
        return result;
    }

    //show progress dialog
    @Override
    protected void showProgressDialog(String title, String message) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }

        // A null title or message is shown as an empty string.
        title = title == null ? "" : title;
        message = message == null ? "" : message;

        mProgressDialog.setTitle(title);
        mProgressDialog.setMessage(message);
        mProgressDialog.show();
    }

    //dismiss progress dialog
    @Override
    protected void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    //show toast
    protected void showToast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onChange(AbstractEntity entity) {
        // isOpen still holds the state asked for by the last open/close click, so the buttons
        // switch to it only after the server accepts it.
        changeStatus(isOpen);
        dismissProgressDialog();
        showToast("更改成功");
    }

    @Override
    public void onError(int errorCode) {
        dismissProgressDialog();
        showToast("更改失败，错误码" + errorCode);
        //recovery
        if (mViewPager.getCurrentItem() == OPTION_EMPLOYER_INDEX) {
            HireInfo hireInfo = UserInfoHelper.getHelper().getHireInfo();
            // Flips the cached publish flag of the entry on the current page; for example a cached
            // true becomes false.
            hireInfo.setPublish(!hireInfo.isPublish());
        } else {
            WorkInfo workInfo = UserInfoHelper.getHelper().getWorkInfo();
            workInfo.setPublish(!workInfo.isPublish());
        }
    }

    /**
     * One button is always selected and disabled, and the other is enabled, so only the opposite
     * of the current state can be requested.
     */
    private void changeStatus(boolean hasOpened) {
        if (hasOpened) {
            mOpenBtn.setSelected(true);
            mOpenBtn.setEnabled(false);

            mCloseBtn.setSelected(false);
            mCloseBtn.setEnabled(true);
        } else {
            mOpenBtn.setSelected(false);
            mOpenBtn.setEnabled(true);

            mCloseBtn.setSelected(true);
            mCloseBtn.setEnabled(false);
        }
    }

    /**
     * Used when the page's entry is missing: both buttons are selected and disabled, so no request
     * can start.
     */
    private void changeDefaultStatus() {
        mOpenBtn.setSelected(true);
        mOpenBtn.setEnabled(false);

        mCloseBtn.setSelected(true);
        mCloseBtn.setEnabled(false);
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // On error the footer stays hidden and the pager gets no adapter, so the screen offers no
        // publish actions.
        new UserInfoController(new DataChangeListener() {
            @Override
            public void onError(int errorCode) {
                dismissProgressDialog();
                Toast.makeText(getApplicationContext(), "获取用户信息失败[" + errorCode + "]", Toast.LENGTH_LONG)
                        .show();
            }

            @Override
            public void onChange(AbstractEntity entity) {
                initViewPager();
                mFooterLinear.setVisibility(View.VISIBLE);
                dismissProgressDialog();
            }
        }, getApplicationContext()).getUserInfo();
    }

    /**
     * 页面切换
     */
    private class MainPagerAdapter extends FragmentPagerAdapter {
        /**
         * Supplied by setFragmentList; holds one fragment per page, in index order.
         */
        private List<Fragment> mFragmentList;

        MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setFragmentList(List<Fragment> fragmentList) {
            this.mFragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }
    }

}
