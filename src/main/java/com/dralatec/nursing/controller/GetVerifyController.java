/*
 * Asks the server to send a verification code to a phone number. The three public entry points
 * differ only in the type value, and all of them use the same private send with POST. The reply is
 * read as a bare AbstractEntity and reported through sendResult.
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
import com.dralatec.nursing.utils.PhoneEncrypt;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetVerifyController extends AbstractController {
	/** 标识. */
	private static final String TAG = "GetVerifyController";

	public GetVerifyController(DataChangeListener listener, Context context) {
		super(listener, context);
	}

	/**
	 * Each get4 method fixes the type value as "register", "password" or "message" respectively.
	 */
	public void get4register(String phone) {
		send(phone, "register", Request.Method.POST);
	}

	public void get4password(String phone) {
		send(phone, "password", Request.Method.POST);
	}

	public void get4message(String phone) {
		send(phone, "message", Request.Method.POST);
	}

	/**
	 * An exception from encoding is printed and not rethrown. The request is still built from
	 * whatever entries were put before the throw, so a failure at the log line leaves the map
	 * empty.
	 */
	private void send(String phone, String type, int method) {
		Map<String, String> parameters = new HashMap<String, String>();
		try {
			Log.i(TAG, "sendSSSSS: " + phone + "\n"
					+ PhoneEncrypt.encode(phone));
			parameters.put("phone", phone);
			parameters.put("type", type);
			parameters.put("fk", PhoneEncrypt.encode(phone));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// No token is attached, so the verification request carries only the channel header.
		String url = mNursingApi.getVerifyCode(parameters);
		JsonObjectRequest verifyCodeRequest = new JsonObjectRequest(
				method, url, null, this, this);
		mNetEngine.addRequest(setHeader(verifyCodeRequest, null, null));
	}
		
	/**
	 * When the reply is missing or unreadable, errorCode stays 0 and the listener gets onError(0).
	 * Otherwise the server's code decides, with 200 giving onChange(result). The message is read
	 * only to be logged.
	 */
	@Override
	public void onResponse(JSONObject response) {
		int errorCode = 0;
		String info = null;
		AbstractEntity result = null;
		if (null != response && !TextUtils.isEmpty(response.toString())) {
			result = super.getEntity(response.toString(),
					AbstractEntity.class);
			if (null != result) {
				errorCode = result.getCode();
				info = result.getMessage();
			} else {
				Logger.w(TAG, "Get verify code fail  ! ");
			}
		} else {
			Logger.w(TAG, "Get verify code is null ! ");
		}
		Log.d("devlog", "Get verify code error : " + errorCode);
		Log.d("devlog", "Get verify code error info: " + info);

		super.sendResult(result, errorCode);
	}

}
