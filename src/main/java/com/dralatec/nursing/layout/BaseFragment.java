/*
 * Fragment base whose getView finds a child of a given view and casts it to the expected type.
 */
package com.dralatec.nursing.layout;

import android.support.v4.app.Fragment;
import android.view.View;

public class BaseFragment extends Fragment {

	@SuppressWarnings("unchecked")
	protected final <E extends View> E getView(View v, int id) {
		return (E) v.findViewById(id);
	}
}
