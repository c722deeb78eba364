/*
 * Loads the details of one nurse by id with a GET that carries no token. The reply is parsed into
 * NurseInfoEntity and sent to the listener, and network failures arrive as ERROR_SERVER.
 */
package com.dralatec.nursing.controller;

import android.content.Context;
import android.text.TextUtils;

import com.dralatec.engine.volley.Request;
import com.dralatec.engine.volley.VolleyError;
import com.dralatec.engine.volley.toolbox.JsonObjectRequest;
import com.dralatec.nursing.model.NurseInfoEntity;
import com.dralatec.nursing.utils.DataChangeListener;
import com.dralatec.nursing.utils.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NurseInfoController extends AbstractController {
	/** 标识. */
	private static final String TAG = "NurseInfoController";

	public NurseInfoController(DataChangeListener listener, Context context) {
		super(listener, context);
	}
	
	/**
	 * The long id is put as decimal text, so 7 becomes "7". setHeader receives a null token and a
	 * null map, so only the channel header is added.
	 */
	public void getNurseInfo(long id) {
		Logger.d(TAG, "Get nurse info: " + id);
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("id", id + "");
		String url = mNursingApi.nurseInfo(parameters);
		JsonObjectRequest infoRequest = new JsonObjectRequest(
				Request.Method.GET, url, null, this, this);
		mNetEngine.addRequest(setHeader(infoRequest, null, null));
	}
	
	/**
	 * The default code 0 survives when the reply is null, empty or not parseable, and then reaches
	 * the listener as onError(0). A parsed entity forwards its server code, and onChange runs only
	 * when that code is 200.
	 */
	@Override
	public void onResponse(JSONObject response) {
		int errorCode = 0;
		NurseInfoEntity nurseInfoEntity = null;
		if (null != response && !TextUtils.isEmpty(response.toString())) {
			nurseInfoEntity = super.getEntity(response.toString(),
					NurseInfoEntity.class);
			if (null != nurseInfoEntity) {
				errorCode = nurseInfoEntity.getCode();
			} else {
				Logger.w(TAG, "Nurse info error  ! ");
			}
		} else {
			Logger.w(TAG, "Nurse info is null ! ");
		}
		super.sendResult(nurseInfoEntity, errorCode);
	}
	
	/**
	 * Matches the base handler except for the log tag. The listener receives onError(-1) and no
	 * data.
	 */
	@Override
    public void onErrorResponse(VolleyError error) {
        Logger.e(TAG, "Server error: " + error.getMessage(), error);
        sendResult(null, ERROR_SERVER);
    }
}
