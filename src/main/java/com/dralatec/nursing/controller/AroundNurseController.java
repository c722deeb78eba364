/*
 * Fetches nurses around a map coordinate. update sends an authenticated GET, and onResponse turns
 * the JSON reply into AroundNurseEntity and reports it through sendResult.
 */
package com.dralatec.nursing.controller;

import android.content.Context;
import android.text.TextUtils;

import com.dralatec.engine.volley.Request;
import com.dralatec.engine.volley.toolbox.JsonObjectRequest;
import com.dralatec.nursing.model.AroundNurseEntity;
import com.dralatec.nursing.utils.DataChangeListener;
import com.dralatec.nursing.utils.Logger;
import com.dralatec.nursing.utils.UserInfoHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AroundNurseController extends AbstractController {
	/** 标识. */
	private static final String TAG = "AroundNurseController";

	public AroundNurseController(DataChangeListener listener, Context context) {
		super(listener, context);
	}

	/**
	 * Search radius, offset and page size are constants (200000, 0, 1000), so only the first 1000
	 * results are requested. x carries the longitude and y the latitude as decimal text. The token
	 * from UserInfoHelper is added when present.
	 */
	public void update(double longitude, double latitude) {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("distance", "200000");
		parameters.put("start", "0");
		parameters.put("limit", "1000");
		parameters.put("x", longitude + "");
		parameters.put("y", latitude + "");
		String url = mNursingApi.aroundNurse(parameters);
		JsonObjectRequest aroundNurseRequest = new JsonObjectRequest(
				Request.Method.GET, url, null, this, this);
		mNetEngine.addRequest(setHeader(aroundNurseRequest, UserInfoHelper
				.getHelper().getToken(mContext), null));
	}

	/**
	 * When the reply cannot be turned into an entity, the default code 0 is reported, which means
	 * onError(ERROR_OTHER). A parsed entity passes on its own server code, so a non-200 reply also
	 * ends in onError with that code.
	 */
	@Override
	public void onResponse(JSONObject response) {
		int errorCode = 0;
		AroundNurseEntity aroundNurseEntity = null;
		if (null != response && !TextUtils.isEmpty(response.toString())) {
			aroundNurseEntity = super.getEntity(response.toString(),
					AroundNurseEntity.class);
			if (null != aroundNurseEntity) {
				errorCode = aroundNurseEntity.getCode();
			} else {
				Logger.w(TAG, "Get list fail  ! ");
			}
		} else {
			Logger.w(TAG, "Get list is null ! ");
		}
		super.sendResult(aroundNurseEntity, errorCode);
	}
}
