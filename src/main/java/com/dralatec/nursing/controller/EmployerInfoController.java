/*
 * Loads the details of one employer by id with an unauthenticated GET. The reply is parsed into
 * EmployerInfoEntity and reported through sendResult, and transport failures are reported as
 * ERROR_SERVER.
 */
package com.dralatec.nursing.controller;

import android.content.Context;
import android.text.TextUtils;

import com.dralatec.engine.volley.Request;
import com.dralatec.engine.volley.VolleyError;
import com.dralatec.engine.volley.toolbox.JsonObjectRequest;
import com.dralatec.nursing.model.EmployerInfoEntity;
import com.dralatec.nursing.utils.DataChangeListener;
import com.dralatec.nursing.utils.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EmployerInfoController extends AbstractController {
	/** 标识. */
	private static final String TAG = "EmployerInfoController";

	public EmployerInfoController(DataChangeListener listener, Context context) {
		super(listener, context);
	}
	
	/**
	 * The id is sent as decimal text, so 42 becomes "42". No token is passed, so the request
	 * carries only the channel header.
	 */
	public void getEmployerInfo(long id) {
		Logger.d(TAG, "Get employer info: " + id);
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("id", id + "");
		String url = mNursingApi.employerInfo(parameters);
		JsonObjectRequest infoRequest = new JsonObjectRequest(
				Request.Method.GET, url, null, this, this);
		mNetEngine.addRequest(setHeader(infoRequest, null, null));
	}
	
	/**
	 * A null, empty or unparsable reply leaves errorCode at 0 and reaches the listener as
	 * onError(0). A parsed reply forwards the entity together with its server code, and onChange
	 * fires only when that code is 200.
	 */
	@Override
	public void onResponse(JSONObject response) {
		int errorCode = 0;
		EmployerInfoEntity employerInfoEntity = null;
		if (null != response && !TextUtils.isEmpty(response.toString())) {
			employerInfoEntity = super.getEntity(response.toString(),
					EmployerInfoEntity.class);
			if (null != employerInfoEntity) {
				errorCode = employerInfoEntity.getCode();
			} else {
				Logger.w(TAG, "Employer info error  ! ");
			}
		} else {
			Logger.w(TAG, "Employer info is null ! ");
		}
		super.sendResult(employerInfoEntity, errorCode);
	}
	
	/**
	 * Behaves the same as the inherited handler but logs under this class's tag. The listener
	 * receives onError(-1) and no data.
	 */
	@Override
    public void onErrorResponse(VolleyError error) {
        Logger.e(TAG, "Server error: " + error.getMessage(), error);
        sendResult(null, ERROR_SERVER);
    }
}
