/*
 * Shows a pull-to-refresh list of nurses that can be filtered by level, age range, distance and
 * live-in status. Each filter button opens a popup from OptionsPwFactory, preset to that filter's
 * last chosen index. The picked option goes to pickerContent, which updates the filter fields and
 * calls changeList. changeList builds a parameter map and asks NurseListController for data, which
 * comes back through onChange (or onError if the request fails). Tapping a row opens the login
 * screen when there is no token; otherwise it passes the tapped nurse to NurseInfoActivity.
 */
package com.dralatec.nursing.layout.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dralatec.nursing.R;
import com.dralatec.nursing.controller.NurseListController;
import com.dralatec.nursing.layout.BaseFragment;
import com.dralatec.nursing.layout.activity.LoginActivity;
import com.dralatec.nursing.layout.activity.NurseInfoActivity;
import com.dralatec.nursing.layout.popup.OptionsPopupWindow;
import com.dralatec.nursing.layout.popup.OptionsPwFactory;
import com.dralatec.nursing.model.AbstractEntity;
import com.dralatec.nursing.model.Nurse;
import com.dralatec.nursing.model.NurseEntity;
import com.dralatec.nursing.utils.DataChangeListener;
import com.dralatec.nursing.utils.Logger;
import com.dralatec.nursing.utils.UserInfoHelper;
import com.dralatec.nursing.view.home.NurseListAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 看护列表页面
 * 
 */
public class NurseListFragment extends BaseFragment implements View.OnClickListener, DataChangeListener, PullToRefreshBase.OnRefreshListener<ListView> {
    private static final String TAG = "NurseListFragment";

    /**
     * Employer Level Button
     */
    private Button mEmployerLevelBtn;
    /**
     * Employer Age Button
     */
    private Button mEmployerAgeBtn;
    /**
     * Employer Area Button
     */
    private Button mEmployerAreaBtn;
    /**
     * Employer Living Button
     */
    private Button mEmployerLivingBtn;

    private OptionsPwFactory mOptionsPwFactory;
    /**
     * Building Option-Popuwindow
     */
    private OptionsPopupWindow mOptionsPw;
    /**
     * 
     * 护工列表
     */
    private PullToRefreshListView mListView;
    private NurseListAdapter mNurseAdapter;
    private NurseListController mController;
    /**
     * 内存中 nurse list
     */
    private List<Nurse> mNurseList = null;

    /**
     * 护工级别
     */
    private String mLevel = null;
    /**
     * 距离
     */
    private String mDistance = null;
    /**
     * 雇主是否住家护工： true-是，false-否
     */
    private boolean mLiving = false;
    /**
     * 护工年龄
     */
    private String mAgeMin = null;
    private String mAgeMax = null;

    /**
     * Last chosen popup option for each filter, passed back as the preselected item when that
     * popup reopens. Index 0 clears the filter: level, age and distance become null, and live-in
     * is left out of the request.
     */
    private int mLevelIndex = 0;
    private int mDistanceIndex = 0;
    private int mLivingIndex = 0;
    private int mAgeIndex = 0;

    /*
     * (non-Javadoc)
     * @see android.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nurse_list, container, false);

        mController = new NurseListController(this, getActivity());

        mEmployerLevelBtn = (Button) view.findViewById(R.id.btn_employer_level);
        mEmployerLevelBtn.setOnClickListener(this);
        mEmployerAgeBtn = (Button) view.findViewById(R.id.btn_employer_age);
        mEmployerAgeBtn.setOnClickListener(this);
        mEmployerAreaBtn = (Button) view.findViewById(R.id.btn_employer_area);
        mEmployerAreaBtn.setOnClickListener(this);
        mEmployerLivingBtn = (Button) view.findViewById(R.id.btn_employer_living);
        mEmployerLivingBtn.setOnClickListener(this);
        mListView = (PullToRefreshListView) view.findViewById(R.id.lv_employer);

        // Starts from the cached list and sends a request only when nothing is cached. In that
        // case the adapter gets a null list until onChange delivers data.
        mNurseList = UserInfoHelper.getHelper().getDataHelper().getNurseList();
        if (mNurseList == null) {
            Logger.d(TAG, "Nurse list is null!");
            // All filters are still unset here, so the request goes out with an empty parameter
            // map.
            changeList();
        }
        mNurseAdapter = new NurseListAdapter(getActivity(), mNurseList);

        mListView.setAdapter(mNurseAdapter);
        mListView.setOnRefreshListener(this);

        initListViewOnClick();

        mOptionsPwFactory = new OptionsPwFactory(getActivity());
        return view;
    }

    private void initListViewOnClick() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (TextUtils.isEmpty(UserInfoHelper.getHelper().getToken(getActivity().getApplicationContext()))) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                // The pull-to-refresh list puts a header row at position 0, so positions are
                // shifted down by one to index mNurseList; the first nurse arrives as position 1
                // and reads index 0.
                position--;
                Nurse nurse = null;
                // The size check skips taps beyond the list held in memory, for example when the
                // adapter shows rows that mNurseList no longer has.
                if (mNurseList != null && mNurseList.size() > position) {
                    nurse = mNurseList.get(position);
                }
                if (nurse != null) {
                    Intent intent = new Intent(getActivity(), NurseInfoActivity.class);
                    intent.putExtra("detail", nurse);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 使用工厂模式，显示弹出框
     * 
     * @param locationView
     *            弹窗展示的锚点view
     * @param id
     *            弹窗类型
     * @param index
     *            当前选中项
     */
    private void showOptionsPopupWindow(View locationView, int id, int index) {
        // A new popup is built on every button click and replaces the previous reference.
        mOptionsPw = mOptionsPwFactory.create(id, index);
        mOptionsPw.setOnOptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(View view, int option1, int option2, int option3) {
                Logger.w(TAG, "pop: " + view.toString() + "," + option1 + "," + option2 + "," + option3);
                // Only the first option column is used. The view tells pickerContent which filter
                // the choice belongs to.
                pickerContent(view, option1);
            }
        });
        // popupwindow展示的位置
        mOptionsPw.showAtLocation(locationView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 筛选的项
     * 
     * @param view
     * @param position
     */
    private void pickerContent(View view, int position) {
        // The callback view's id is matched against the four filter button ids. Any other id
        // changes no filter but still reloads the list.
        switch (view.getId()) {
        case R.id.btn_employer_level:
            mLevelIndex = position;
            // level: 1~3 为护工级别，0 为全部
            if (position > 0 && position <= 3) {
                // The level is sent as its index in text form; position 2 gives "2".
                mLevel = position + "";
            } else {
                // 其他
                mLevel = null;
            }
            break;
        case R.id.btn_employer_age:
            // 16,25,35,45,55,--
            mAgeIndex = position;
            // Maps an index to an age band; position 3 gives ageMin "36" and ageMax "45". Position
            // 5 leaves no upper bound. Any index outside 0–5 keeps the previous band but still
            // stores the index.
            if (position == 1) {
                mAgeMin = "16";
                mAgeMax = "25";
            } else if (position == 2) {
                mAgeMin = "26";
                mAgeMax = "35";
            } else if (position == 3) {
                mAgeMin = "36";
                mAgeMax = "45";
            } else if (position == 4) {
                mAgeMin = "46";
                mAgeMax = "55";
            } else if (position == 5) {
                mAgeMin = "56";
                mAgeMax = null;
            } else if (position == 0) {
                mAgeMin = null;
                mAgeMax = null;
            }
            break;
        case R.id.btn_employer_area:
            mDistanceIndex = position;
            setDistance(position);
            break;
        case R.id.btn_employer_living:
            mLivingIndex = position;
            setLiving(position);
            break;
        default:
            break;
        }

        changeList();

    }

    /**
     * 住家
     * 
     * @param position
     */
    private void setLiving(int position) {
        // 住家护工
        if (position == 1) {
            // Index 1 means not live-in and 2 means live-in. Index 0 leaves mLiving unchanged, but
            // changeList then leaves out the room parameter, so that value is not sent.
            mLiving = false;
        } else if (position == 2) {
            mLiving = true;
        }
    }

    /**
     * Turns a distance index into the number sent as text; position 3 gives "5000". Any other
     * index clears the distance filter.
     */
    private void setDistance(int position) {
        switch (position) {
        case 1:
            mDistance = 1000 + "";
            break;
        case 2:
            mDistance = 3000 + "";
            break;
        case 3:
            mDistance = 5000 + "";
            break;
        case 4:
            mDistance = 10000 + "";
            break;
        default:
            mDistance = null;
            break;
        }
    }

    /**
     * 显示符合筛选条件的护工信息
     */
    public void changeList() {

        // Only filters that are set go into the map. With every filter on "all", the controller
        // gets an empty map.
        Map<String, String> params = new HashMap<String, String>();
        if (mDistance != null) {
            params.put("distance", mDistance);
            // {distance,x,y}
            BDLocation location = UserInfoHelper.getHelper().getLocation();
            // Coordinates are added only when a location is known, with x as longitude and y as
            // latitude. Without a location, the distance is sent alone.
            if (location != null) {
                params.put("x", location.getLongitude() + "");
                params.put("y", location.getLatitude() + "");
            }
        }
        // 住家护工需求 mLivingIndex： 【0-全部】，1-否，2-是
        if (mLivingIndex > 0) {
            // Sent as "true" or "false"; living index 2 gives room "true".
            params.put("room", mLiving + "");
        }
        if (mLevel != null) {
            params.put("level", mLevel);
        }
        if (mAgeMin != null) {
            params.put("ageMin", mAgeMin);
        }
        if (mAgeMax != null) {
            params.put("ageMax", mAgeMax);
        }
        // changeList is public and can run before onCreateView has created the controller, so the
        // controller is created here if needed.
        if (mController == null) {
            mController = new NurseListController(this, getActivity());
        }
        // The result comes back asynchronously through onChange or onError.
        mController.getNurseList(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_employer_level:
            // Each button opens the popup type for its own filter, preset to that filter's stored
            // index.
            showOptionsPopupWindow(mEmployerLevelBtn, OptionsPwFactory.OPTIONS_GET_LEVEL, mLevelIndex);
            break;
        case R.id.btn_employer_age:
            showOptionsPopupWindow(mEmployerAgeBtn, OptionsPwFactory.OPTIONS_GET_AGE, mAgeIndex);
            break;
        case R.id.btn_employer_area:
            showOptionsPopupWindow(mEmployerAreaBtn, OptionsPwFactory.OPTIONS_GET_DISTANCE, mDistanceIndex);
            break;
        case R.id.btn_employer_living:
            showOptionsPopupWindow(mEmployerLivingBtn, OptionsPwFactory.OPTIONS_GET_LIVING, mLivingIndex);
            break;
        default:
            break;
        }
    }

    /*
     * (non-Javadoc)
     * @see com.dralatec.nursing.utils.DataChangeListener#onChange(com.dralatec.nursing.model.AbstractEntity)
     */
    @Override
    public void onChange(AbstractEntity data) {
        // Other entity types skip the list update but still end the refresh indicator below.
        if (data instanceof NurseEntity) {
            mNurseList = ((NurseEntity) data).getData();
            // 防止异步返回未切换context中的错误
            if (getActivity() == null) {
                return;
            }
            if (mNurseAdapter == null || mListView == null) {
                return;
            }
            mNurseAdapter.updateData(mNurseList);
            // After updateData, the adapter is set again on the list view.
            mListView.setAdapter(mNurseAdapter);
        }
        mListView.onRefreshComplete();
    }

    /*
     * (non-Javadoc)
     * @see com.dralatec.nursing.utils.DataChangeListener#onError(int)
     */
    @Override
    public void onError(int code) {
        // A failed pull still ends the refresh indicator.
        if (mListView != null) {
            mListView.onRefreshComplete();
        }
    }

    /*
     * (non-Javadoc)
     * @see com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener#onRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase)
     */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull gesture reloads the list with the filters currently chosen.
        changeList();
    }
}
