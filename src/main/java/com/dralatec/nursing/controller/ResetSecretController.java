/*
 * Changes a password by posting the phone number with the old and new passwords, without a token
 * header. The reply is parsed into an AbstractEntity. Its message is logged, and the entity and
 * code are forwarded to the base class's sendResult.
 */
package com.dralatec.nursing.controller;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dralatec.engine.volley.Request;
import com.dralatec.engine.volley.toolbox.JsonObjectRequest;
import com.dralatec.nursing.model.AbstractEntity;
import com.dralatec.nursing.utils.DataChangeListener;
import com.dralatec.nursing.utils.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ResetSecretController extends AbstractController {

	private static final String TAG = "ResetSecretController";

	public ResetSecretController(DataChangeListener listener, Context context) {
		super(listener, context);
	}

	/**
	 * All three values go into the URL parameters through mNursingApi.resetSecret. The body is
	 * null, and setHeader gets null for both the token and the extra headers.
	 */
	public void send(String phone, String oldPassword,
			String newPassword) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("phone", phone);
		paramsMap.put("oldpwd", oldPassword);
		paramsMap.put("newpwd", newPassword);

		String url = mNursingApi.resetSecret(paramsMap);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url,
				null, this, this);
		mNetEngine.addRequest(setHeader(request, null, null));
	}

	@Override
	public void onResponse(JSONObject response) {
		int code = 0;
		// message stays null when the reply is missing or unparseable, so the debug line below
		// prints "null" in that case.
		String message = null;
		AbstractEntity entity = null;

		if (null != response && !TextUtils.isEmpty(response.toString())) {
			entity = super.getEntity(response.toString(), AbstractEntity.class);

			if (null != entity) {
				code = entity.getCode();
				message = entity.getMessage();
			} else {
				Logger.w(TAG, "Reset secret fail  ! ");
			}
		} else {
			Logger.w(TAG, "Reset secret is null ! ");
		}

		Log.d(TAG, "Reset secret result : " + message);
		// The entity is forwarded even when null, paired with code 0.
		super.sendResult(entity, code);
	}

}
