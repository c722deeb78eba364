/*
 * Requests the employer list with caller-supplied query parameters. On success it stores the
 * returned list in UserInfoHelper's data helper before notifying the listener, so readers of that
 * store see the new list by the time onChange runs.
 */
package com.dralatec.nursing.controller;

import android.content.Context;
import android.text.TextUtils;

import com.dralatec.engine.volley.Request;
import com.dralatec.engine.volley.toolbox.JsonObjectRequest;
import com.dralatec.nursing.model.EmployerEntity;
import com.dralatec.nursing.utils.DataChangeListener;
import com.dralatec.nursing.utils.Logger;
import com.dralatec.nursing.utils.UserInfoHelper;

import java.util.Map;

import org.json.JSONObject;

public class EmployerListController extends AbstractController {
	/** 标识. */
	private static final String TAG = "EmployerListController";

	public EmployerListController(DataChangeListener listener, Context context) {
		super(listener, context);
	}
	
	/**
	 * The parameter map goes to the URL builder unchanged. No token is attached, so the request
	 * carries only the channel header.
	 */
	public void getEmployerList(Map<String, String> params) {
		String url = mNursingApi.employerList(params);
		JsonObjectRequest employerListRequest = new JsonObjectRequest(
				Request.Method.GET, url, null, this, this);
		mNetEngine.addRequest(setHeader(employerListRequest, null, null));
	}
	
	@Override
	public void onResponse(JSONObject response) {
		int errorCode = 0;
		EmployerEntity employerEntity = null;
		if (null != response && !TextUtils.isEmpty(response.toString())) {
			employerEntity = super.getEntity(response.toString(),
					EmployerEntity.class);
			if (null != employerEntity) {
				errorCode = employerEntity.getCode();
			} else {
				Logger.w(TAG, "Get list fail  ! ");
			}
		} else {
			Logger.w(TAG, "Get list is null ! ");
		}
		// errorCode can only equal SUCCESS after a non-null entity was parsed, so getData here
		// cannot hit a null entity. Storing before sendResult keeps the cache updated ahead of the
		// callback.
		if (SUCCESS == errorCode) {
			UserInfoHelper.getHelper().getDataHelper()
					.setEmployerList(employerEntity.getData());
		}
		super.sendResult(employerEntity, errorCode);
	}
}
