/*
 * Holds the signed-in session in memory: the token, user info and portrait bitmap, plus the
 * employer and nurse lists and the work and hire info. Setters store the references they are given
 * and getters hand back those same references without copying. exit drops the token and user info
 * and recycles the portrait; clear does the same and also empties both lists in place. The work
 * and hire info are left untouched by both calls.
 */
package com.dralatec.nursing.utils;

import android.graphics.Bitmap;

import com.dralatec.nursing.model.Employer;
import com.dralatec.nursing.model.HireInfo;
import com.dralatec.nursing.model.Nurse;
import com.dralatec.nursing.model.UserInfo;
import com.dralatec.nursing.model.WorkInfo;

import java.util.List;

public class DataHelper {
    // 公共部分
    private String mToken;
    private UserInfo mUserInfo;

    private Bitmap mPortrait;

    // 雇主信息
    private List<Employer> mEmployerList;

    // 护工信息
    private List<Nurse> mNurseList;
    private WorkInfo mWorkInfo;
    private HireInfo mHireInfo;

    /*************************** 公共部分 ********************************/
    public String getToken() {
        return mToken;
    }

    public void setToken(String mToken) {
        this.mToken = mToken;
    }

    public List<Employer> getEmployerList() {
        return mEmployerList;
    }

    public void setEmployerList(List<Employer> mEmployerList) {
        this.mEmployerList = mEmployerList;
    }

    public List<Nurse> getNurseList() {
        return mNurseList;
    }

    public void setNurseList(List<Nurse> mNurseList) {
        this.mNurseList = mNurseList;
    }

    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    public void setUserInfo(UserInfo mUserInfo) {
        this.mUserInfo = mUserInfo;
    }

    public Bitmap getPortrait() {
        return mPortrait;
    }

    public void setPortrait(Bitmap portrait) {
        this.mPortrait = portrait;
    }

    public void exit() {
        mToken = null;
        mUserInfo = null;

        // Recycles only a live bitmap, since recycling frees its pixels; anyone still holding the
        // reference from getPortrait can no longer draw it.
        if (mPortrait != null && !mPortrait.isRecycled()) {
            mPortrait.recycle();
        }

        mPortrait = null;
    }

    public void clear() {
        exit();

        if (mEmployerList != null) {
            // Empties the list object itself rather than dropping the field, so callers holding
            // the reference from getEmployerList also see it empty.
            mEmployerList.clear();
        }

        if (mNurseList != null) {
            mNurseList.clear();
        }
    }

    /*************************** 护工部分 ********************************/
    public WorkInfo getWorkInfo() {
        return mWorkInfo;
    }

    public void setWorkInfo(WorkInfo mWorkInfo) {
        this.mWorkInfo = mWorkInfo;
    }

    /*************************** 雇主部分 ********************************/
    public HireInfo getHireInfo() {
        return mHireInfo;
    }

    public void setHireInfo(HireInfo hireInfo) {
        this.mHireInfo = hireInfo;
    }
}
