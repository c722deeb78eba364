/*
 * Fetches employers around a map coordinate. update sends an authenticated GET, and onResponse
 * parses the reply into AroundEmployerEntity and hands its code and data to sendResult.
 */
package com.dralatec.nursing.controller;

import android.content.Context;
import android.text.TextUtils;

import com.dralatec.engine.volley.Request;
import com.dralatec.engine.volley.toolbox.JsonObjectRequest;
import com.dralatec.nursing.model.AroundEmployerEntity;
import com.dralatec.nursing.utils.DataChangeListener;
import com.dralatec.nursing.utils.Logger;
import com.dralatec.nursing.utils.UserInfoHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AroundEmployerController extends AbstractController {
	/** 标识. */
	private static final String TAG = "AroundEmployerController";

	public AroundEmployerController(DataChangeListener listener, Context context) {
		super(listener, context);
	}

	/**
	 * The distance, start and limit values are fixed, so each call asks for one page of at most
	 * 1000 entries from offset 0. Longitude goes to x and latitude to y, turned into text by
	 * string concatenation (116.3 becomes "116.3"). The stored token is attached, and the header
	 * is skipped when it is null.
	 */
	public void update(double longitude, double latitude) {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("distance", "200000");
		parameters.put("start", "0");
		parameters.put("limit", "1000");
		parameters.put("x", longitude + "");
		parameters.put("y", latitude + "");
		String url = mNursingApi.aroundEmployer(parameters);
		JsonObjectRequest aroundEmployerRequest = new JsonObjectRequest(
				Request.Method.GET, url, null, this, this);
		mNetEngine.addRequest(setHeader(aroundEmployerRequest, UserInfoHelper
				.getHelper().getToken(mContext), null));
	}

	/**
	 * errorCode starts at 0, which is ERROR_OTHER. It stays 0 when the reply is null, empty or
	 * fails to parse, so the listener then gets onError(0). Otherwise the code comes from the
	 * server's own "code" field.
	 */
	@Override
	public void onResponse(JSONObject response) {
		int errorCode = 0;
		AroundEmployerEntity aroundEmployerEntity = null;
		if (null != response && !TextUtils.isEmpty(response.toString())) {
			aroundEmployerEntity = super.getEntity(response.toString(),
					AroundEmployerEntity.class);
			if (null != aroundEmployerEntity) {
				errorCode = aroundEmployerEntity.getCode();
			} else {
				Logger.w(TAG, "Get list fail  ! ");
			}
		} else {
			Logger.w(TAG, "Get list is null ! ");
		}
		super.sendResult(aroundEmployerEntity, errorCode);
	}
}
