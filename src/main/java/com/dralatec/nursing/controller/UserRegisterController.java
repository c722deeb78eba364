/*
 * Registers a new account. It sends the phone number, password and verification code, plus the
 * phone encoded by PhoneEncrypt under "fk", as a POST request with a header carrying the Android
 * release version. When the reply reports success and holds data, that login data is stored
 * through UserInfoHelper.setInfo. The entity and code are then forwarded to the base class's
 * sendResult, and network errors are forwarded as ERROR_SERVER with a null entity.
 */
package com.dralatec.nursing.controller;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.dralatec.engine.volley.Request;
import com.dralatec.engine.volley.VolleyError;
import com.dralatec.engine.volley.toolbox.JsonObjectRequest;
import com.dralatec.nursing.model.LoginInfoEntity;
import com.dralatec.nursing.utils.DataChangeListener;
import com.dralatec.nursing.utils.Logger;
import com.dralatec.nursing.utils.PhoneEncrypt;
import com.dralatec.nursing.utils.UserInfoHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用户注册
 */
public class UserRegisterController extends AbstractController {

	private static final String TAG = "UserRegisterController";

	public UserRegisterController(DataChangeListener listener, Context context) {
		super(listener, context);
	}

	/**
	 * The parameters go into the URL built by mNursingApi.register. No token is attached, since
	 * the account does not exist yet; the only extra header is the system version.
	 */
	public void register(String phone, String password,
			String verifyCode) {

		Logger.d(TAG, "User register!!!");
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("phone", phone);
		paramsMap.put("verify", verifyCode);
		paramsMap.put("password", password);

		paramsMap.put("fk", PhoneEncrypt.encode(phone));
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
				mNursingApi.register(paramsMap), null, this, this);

		getHeader();
		mNetEngine.addRequest(setHeader(request, null, getHeader()));
	}

	/**
	 * Builds a new one-entry map keyed by HEADER_KEY_SYSTEM_VERSION, holding the OS release
	 * string, for example "10" on Android 10.
	 */
	private Map<String, String> getHeader() {
		Map<String, String> headerMap = new HashMap<String, String>();
		headerMap.put(HEADER_KEY_SYSTEM_VERSION, Build.VERSION.RELEASE);

		Logger.d(TAG, "System version: " + Build.VERSION.RELEASE);
		return headerMap;
	}

	@Override
	public void onResponse(JSONObject response) {
		Logger.d(TAG, response.toString());
		int code = 0;
		LoginInfoEntity entity = null;

		if (null != response && !TextUtils.isEmpty(response.toString())) {
			entity = super.getEntity(response.toString(), LoginInfoEntity.class);

			if (null != entity) {
				code = entity.getCode();
			} else {
				Logger.w(TAG, "Register fail  ! ");
			}
		} else {
			Logger.w(TAG, "Register info is null ! ");
		}

		// Storing requires both a success code and non-null data. A success reply without data
		// skips setInfo but is still forwarded below.
		if (SUCCESS == code && null != entity.getData()) {
			Logger.i(TAG, "Register success! " + entity.getData().toString());
			UserInfoHelper.getHelper().setInfo(mContext, entity.getData());
		} else {
			Logger.i(TAG, "Register error: " + code);
		}

		super.sendResult(entity, code);
	}

	/**
	 * Network failures reach the listener as a null entity with ERROR_SERVER, never as code 0.
	 */
	@Override
	public void onErrorResponse(VolleyError error) {
		Logger.e(TAG, "Server error: " + error.getMessage(), error);
		super.sendResult(null, ERROR_SERVER);
	}

}
