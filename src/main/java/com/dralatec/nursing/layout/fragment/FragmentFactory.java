/*
 * Maps an id to a new list fragment: FRAGMENT_JOB gives the nurse list and FRAGMENT_CARER the
 * employer list.
 */
package com.dralatec.nursing.layout.fragment;

import android.support.v4.app.Fragment;

import com.dralatec.nursing.layout.BaseFragment;

public class FragmentFactory {

    public static final int FRAGMENT_JOB = 1;
    public static final int FRAGMENT_CARER = 2;

    private FragmentFactory() {
    }

    public static Fragment getFragmentById(int id) {
        BaseFragment fragment = null;
        switch (id) {
            case FRAGMENT_JOB:
                fragment = new NurseListFragment();
                break;
            case FRAGMENT_CARER:
                fragment = new EmployerListFragment();
                break;
        }
        // Any other id returns null, and each call builds a new instance.
        return fragment;
    }
}
