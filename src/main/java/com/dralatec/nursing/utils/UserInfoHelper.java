/*
 * Process-wide singleton that fronts a DataHelper for in-memory session data and a LocalStore for
 * the persisted token, and also keeps the last location. setInfo writes a non-null token to memory
 * and, given a context, to the store. getToken reads memory first and falls back to the store when
 * memory holds none. exit clears both places. The setters lock on the helper, while the getters
 * read without the lock.
 */
package com.dralatec.nursing.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.dralatec.nursing.model.HireInfo;
import com.dralatec.nursing.model.LoginInfoEntity;
import com.dralatec.nursing.model.UserInfo;
import com.dralatec.nursing.model.WorkInfo;

/**
 * 数据管理类
 */
public class UserInfoHelper {
    private static final String TAG = "UserInfoHelper";
    private static UserInfoHelper HELPER = null;

    private DataHelper mData;
    private LocalStore mStore;

    private BDLocation mLocation;

    private boolean mHasStart = false;

    private UserInfoHelper() {
        mData = new DataHelper();
        mStore = new LocalStore();
    }

    public static synchronized UserInfoHelper getHelper() {
        if (HELPER == null) {
            HELPER = new UserInfoHelper();
        }

        return HELPER;
    }

    public synchronized void setInfo(Context context, LoginInfoEntity.LoginInfo loginInfo) {
        String token = (loginInfo == null ? null : loginInfo.getToken());
        Logger.i(TAG, "New login info: " + (token != null));
        if (token != null) {
            mData.setToken(token);

            if (context != null) {
                mStore.store(context, token);
            }
        }
    }

    public String getToken(Context context) {
        String token = mData.getToken();
        if (token == null && context != null) {
            token = mStore.get(context);
        }

        return token;
    }

    public boolean hasStart() {
        if (!mHasStart) {
            mHasStart = true;
            return false;
        } else {
            return true;
        }
    }

    public synchronized void setLocation(BDLocation location) {
        mLocation = location;
    }

    public BDLocation getLocation() {
        return mLocation;
    }

    public synchronized void setUserInfo(UserInfo userInfo) {
        // A null user info is ignored, so the earlier value stays; the work and hire info setters,
        // by contrast, accept null and clear the field.
        if (userInfo != null) {
            mData.setUserInfo(userInfo);
        }
    }

    public synchronized void setWorkInfo(WorkInfo workInfo) {
        mData.setWorkInfo(workInfo);
    }

    public synchronized void setHireInfo(HireInfo hireInfo) {
        mData.setHireInfo(hireInfo);
    }

    public UserInfo getUserInfo() {
        return mData.getUserInfo();
    }
    
    public HireInfo getHireInfo() {
        return mData.getHireInfo();
    }
    
    public WorkInfo getWorkInfo() {
        return mData.getWorkInfo();
    }

    public void exit(Context context) {
        mData.exit();

        // Without a context only memory is cleared, so a stored token can still come back through
        // getToken.
        if (context != null) {
            mStore.clear(context);
        }
    }

    public DataHelper getDataHelper() {
       return mData; 
    }
}
