/*
 * Shows a map centred on the device's location and marks nearby employers or nurses, with the
 * toggle choosing which. When BaseLocationActivity delivers a fix to onReceiveLocation, the fix is
 * stored, location is stopped and searchNearby asks one of the two controllers for results near
 * that point, clearing the map and showing a spinner. Each controller answers through onChange or
 * onError. onChange keeps the returned list, and showNearby adds one overlay per entry, tagged
 * with its list position. onMarkerClick turns a marker's title back into that position to open a
 * job or resume popup.
 */
package com.dralatec.nursing.layout.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.dralatec.nursing.R;
import com.dralatec.nursing.baidu.MapAgent;
import com.dralatec.nursing.controller.AroundEmployerController;
import com.dralatec.nursing.controller.AroundNurseController;
import com.dralatec.nursing.layout.popup.JobPopupwindow;
import com.dralatec.nursing.layout.popup.ResumePopupwindow;
import com.dralatec.nursing.model.AbstractEntity;
import com.dralatec.nursing.model.AroundEmployerEntity;
import com.dralatec.nursing.model.AroundNurseEntity;
import com.dralatec.nursing.model.HireInfo;
import com.dralatec.nursing.model.WorkInfo;
import com.dralatec.nursing.utils.DataChangeListener;
import com.dralatec.nursing.utils.Logger;
import com.dralatec.nursing.utils.UserInfoHelper;
import com.dralatec.nursing.view.MyToggleButton;

import java.util.List;

/**
 * 地图页面
 */
public class MapActivity extends BaseLocationActivity implements
        View.OnClickListener, BaiduMap.OnMarkerClickListener,
        CompoundButton.OnCheckedChangeListener, DataChangeListener {

    private static final String TAG = "MapActivity";

    /**
     * Intent extra read in initView: 0 (also the default) opens in nurse-search mode, any other
     * value opens in employer-search mode.
     */
    public static final String PARAM_CURRENT_INDEX = "param_current_state";

    /* 查找护工对应的Index */
    private static final int OPTION_FIND_NURSE_INDEX = 0;

    /* 返回 */
    private TextView mActionBackTv;
    /* 选项框 */
    private MyToggleButton mOptionsTb;
    /* 当前定位信息 */
    private BDLocation mCurrentLocation;
    /* 地图 */
    private MapView mMapView;
    /* 管理类 */
    private MapAgent mMapAgent;

    /* 保存数据列表 */
    private List<HireInfo> mHireInfoList;
    private List<WorkInfo> mWorkInfoList;

    /* 数据控制器 */
    private AroundEmployerController mEmployerController;
    private AroundNurseController mNurseController;

    private ProgressDialog mProgressDialog;

    /* 当前视图是否活跃 */
    private boolean mIsActive = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();

        initMap();

        mEmployerController = new AroundEmployerController(this,
                getApplicationContext());
        mNurseController = new AroundNurseController(this,
                getApplicationContext());
    }

    @Override
    protected void onStart() {
        // Set before super.onStart() and cleared in onDestroy(), so a reply that arrives while the
        // screen is stopped still closes the dialog and draws its markers. Replies after destroy
        // are dropped in onChange and onError.
        mIsActive = true;
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The map view has to receive the activity's pause, resume and destroy calls.
        mMapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onDestroy() {
        // Cleared before teardown so that late controller replies are ignored.
        mIsActive = false;
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_action_back:
            finish();
            break;

        default:
            break;
        }

    }

    /**
     * 初始化控件
     */
    private void initView() {
        setContentView(R.layout.activity_map);
        getView(R.id.tv_action_title).setVisibility(View.GONE);
        // 地图
        mMapView = getView(R.id.baidu_mapview);
        // 返回
        mActionBackTv = getView(R.id.iv_action_back);
        // 选项
        mOptionsTb = getView(R.id.tb_action_options);
        mOptionsTb.setVisibility(View.VISIBLE);

        // With no intent or no extra, the index stays 0 and the screen opens in nurse mode.
        int currentIndex = 0;
        Intent intent = getIntent();
        if (intent != null) {
            currentIndex = intent.getIntExtra(PARAM_CURRENT_INDEX, 0);
        }
        if (currentIndex == OPTION_FIND_NURSE_INDEX) {
            mOptionsTb.setChecked(false);
        } else {
            mOptionsTb.setChecked(true);
        }

        // 添加监听器
        mActionBackTv.setOnClickListener(this);
        // Attached only after the setChecked() above, so setting the initial state does not run
        // searchNearby() before a location has arrived.
        mOptionsTb.setOnCheckedChangeListener(this);
    }

    /**
     * 初始化地图
     */
    private void initMap() {
        mMapAgent = new MapAgent(mMapView.getMap());
        mMapAgent.init(12);
        mMapAgent.setOnMarkerClickListener(this);
    }

    @Override
    public void onReceiveLocation(BDLocation location) {

        // A null fix is ignored and location keeps running, so a later valid fix can still start
        // the search.
        if (location == null || mMapView == null) {
            return;
        }
        mCurrentLocation = location;
        // Only this fix triggers a search; after it, new searches come only from flipping the
        // toggle.
        stopLocation();
        mMapAgent.setMyLocation(location);
        // 搜索附近
        searchNearby();
    }

    /**
     * 根据情况搜索附近
     */
    private void searchNearby() {
        // Flipping the toggle before any fix arrives only shows this toast and sends no request.
        if (mCurrentLocation == null) {
            showToast("定位失败，请稍候重试！");
        } else {
            Logger.d(TAG, "Search neaby");
            if (mOptionsTb.isChecked()) {
                // 查找雇主
                mEmployerController.update(mCurrentLocation.getLongitude(),
                        mCurrentLocation.getLatitude());
                // Old markers are removed while the reply is pending, so employer and nurse
                // markers never show together.
                mMapAgent.clear();
                showProgressDialog("", "正在查找附近的雇主...");
            } else {
                // 查找护工
                mNurseController.update(mCurrentLocation.getLongitude(),
                        mCurrentLocation.getLatitude());
                mMapAgent.clear();
                showProgressDialog("", "正在查找附近的护工...");
            }

        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // A missing or empty token sends the user to login instead of opening any popup.
        if (TextUtils.isEmpty(UserInfoHelper.getHelper().getToken(
                getApplicationContext()))) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            if (mOptionsTb.isChecked()) {
                String indexStr = marker.getTitle();
                // 查看某一个雇主的信息
                int index = Integer.parseInt(indexStr);
                if (mHireInfoList != null) {
                    PopupWindow popupWindow = new JobPopupwindow(this,
                            mHireInfoList.get(index));
                    popupWindow.showAtLocation(mMapView, Gravity.BOTTOM, 0, 0);
                }
            } else {
                String indexStr = marker.getTitle();
                // 查看某一个护工的信息
                int index = Integer.parseInt(indexStr);
                if (mWorkInfoList != null) {
                    PopupWindow popupWindow = new ResumePopupwindow(this,
                            mWorkInfoList.get(index));
                    popupWindow.showAtLocation(mMapView, Gravity.BOTTOM, 0, 0);
                }
            }
        }

        return false;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // 重新加载数据
        searchNearby();
    }

    @Override
    protected void showProgressDialog(String title, String message) {
        // Created on first use and reused for every later search, so only one spinner exists.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        // Null title or message becomes empty text before it reaches the dialog.
        title = title == null ? "" : title;
        message = message == null ? "" : message;
        mProgressDialog.setTitle(title);
        mProgressDialog.setMessage(message);
        mProgressDialog.show();
    }

    @Override
    protected void dismissProgressDialog() {
        // Does nothing if no search has shown a dialog yet.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    protected void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onChange(AbstractEntity entity) {
        // A reply of the other side, sent before the toggle flipped, is dropped: the current
        // side's request is still under way.
        if (mIsActive && (mOptionsTb.isChecked() ? entity instanceof AroundEmployerEntity
                : entity instanceof AroundNurseEntity)) {
            // The new list replaces the old one before markers are drawn, so marker indexes
            // point into this list.
            if (mOptionsTb.isChecked()) {
                mHireInfoList = ((AroundEmployerEntity) entity).getData();
            } else {
                mWorkInfoList = ((AroundNurseEntity) entity).getData();
            }
            dismissProgressDialog();

            showNearby();
        }

    }

    @Override
    public void onError(int code) {
        // The message follows the toggle's state when the error arrives, not the state when the
        // request was sent.
        if (mIsActive) {
            if (mOptionsTb.isChecked()) {
                showToast("获取附近雇主信息失败");
            } else {
                showToast("获取附近护工信息失败");
            }

            dismissProgressDialog();
        }

    }

    /**
     * 标注出附近的雇主或者护工
     */
    private void showNearby() {
        // Increments once per entry, so the n-th entry gets index n-1; for example, three HireInfo
        // entries get markers 0, 1 and 2.
        int index = 0;
        if (mOptionsTb.isChecked() && mHireInfoList != null) {
            // 标注出附近的雇主
            for (HireInfo info : mHireInfoList) {
                // LatLng takes latitude first, so getYheight supplies latitude and getXheight
                // supplies longitude.
                LatLng ll = new LatLng(info.getYheight(), info.getXheight());
                mMapAgent.addOverlay(index++, ll,
                        R.drawable.ic_employer_map_mark);
            }
        } else if (!mOptionsTb.isChecked() && mWorkInfoList != null) {
            // 标注出附近的护工
            for (WorkInfo info : mWorkInfoList) {
                LatLng ll = new LatLng(info.getYheight(), info.getXheight());
                mMapAgent
                        .addOverlay(index++, ll, R.drawable.ic_nurse_map_mark);
            }
        }
    }
}
