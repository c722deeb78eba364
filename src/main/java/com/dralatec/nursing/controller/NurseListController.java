/*
 * Fetches the nurse list with a GET request that carries no token or extra headers. When the
 * server reports success, the returned data is stored in the shared UserInfoHelper data helper.
 * The parsed entity and its code are then passed to the base class's sendResult. The controller is
 * its own response and error listener, so onResponse runs after getNurseList queues the request.
 */
package com.dralatec.nursing.controller;

import android.content.Context;
import android.text.TextUtils;

import com.dralatec.engine.volley.Request;
import com.dralatec.engine.volley.toolbox.JsonObjectRequest;
import com.dralatec.nursing.model.NurseEntity;
import com.dralatec.nursing.utils.DataChangeListener;
import com.dralatec.nursing.utils.Logger;
import com.dralatec.nursing.utils.UserInfoHelper;

import java.util.Map;

import org.json.JSONObject;

public class NurseListController extends AbstractController {

	private static final String TAG = "NurseListController";

	public NurseListController(DataChangeListener listener, Context context) {
		super(listener, context);
	}

	/**
	 * mNursingApi.nurseList builds the URL from the caller's map, and the request body is null.
	 */
	public void getNurseList(Map<String, String> paramsMap) {
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
				mNursingApi.nurseList(paramsMap), null, this, this);
		mNetEngine.addRequest(setHeader(request, null, null));
	}

	@Override
	public void onResponse(JSONObject response) {
		// code stays 0 when the response is null, empty or fails to parse, and that 0 reaches
		// sendResult along with a null entity.
		int code = 0;
		NurseEntity entity = null;

		if (null != response && !TextUtils.isEmpty(response.toString())) {
			entity = super.getEntity(response.toString(), NurseEntity.class);

			if (null != entity) {
				code = entity.getCode();
			} else {
				Logger.w(TAG, "Get list fail  ! ");
			}

		} else {
			Logger.w(TAG, "Get list is null ! ");
		}

		// Only a success code updates the cached list; every other outcome is still forwarded
		// below.
		if (SUCCESS == code) {
			UserInfoHelper.getHelper().getDataHelper()
					.setNurseList(entity.getData());
		}
		super.sendResult(entity, code);
	}

}
