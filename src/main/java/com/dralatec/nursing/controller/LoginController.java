/*
 * Logs the user in with a POST and, on success, stores the returned user data in UserInfoHelper,
 * which the other controllers later read the token from. The request adds a system-version header
 * to the usual channel header. Both success and failure are then passed to the listener through
 * sendResult.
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
import com.dralatec.nursing.utils.UserInfoHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登录控制器
 * 
 */
public class LoginController extends AbstractController {
	/** 标识. */
	private static final String TAG = "LoginController";

	public LoginController(DataChangeListener listener, Context context) {
		super(listener, context);
	}

	/**
	 * The passport value is sent under the key "phone", and both credentials go through the URL
	 * builder with a null body. No token is passed because setHeader is called with null for it.
	 */
	public void login(String passport, String password) {
		Logger.d(TAG, "User login!!!");
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("phone", passport);
		parameters.put("password", password);
		String loginUrl = mNursingApi.login(parameters);
		JsonObjectRequest loginRequest = new JsonObjectRequest(Request.Method.POST,
				loginUrl, null, this, this);
		mNetEngine.addRequest(setHeader(loginRequest, null, getHeader()));
	}
	
	/**
	 * Builds a fresh map holding only the system-version header, using the device's release
	 * string. setHeader then adds the channel entry to this same map.
	 */
	private Map<String, String> getHeader() {
		Map<String, String> header = new HashMap<String, String>();
		String systemVersion = Build.VERSION.RELEASE;
		header.put(HEADER_KEY_SYSTEM_VERSION, systemVersion);
		Logger.d(TAG, "System version: " + systemVersion);
		return header;
	}

	@Override
	public void onResponse(JSONObject response) {
		int errorCode = 0;
		LoginInfoEntity loginInfoEntity = null;
		if (null != response && !TextUtils.isEmpty(response.toString())) {
			loginInfoEntity = super.getEntity(response.toString(),
					LoginInfoEntity.class);
			if (null != loginInfoEntity) {
				errorCode = loginInfoEntity.getCode();
			} else {
				Logger.w(TAG, "Login fail  ! ");
			}
		} else {
			Logger.w(TAG, "login info is null ! ");
		}
		// errorCode is 200 only after a non-null entity was parsed, so this check cannot hit a
		// null entity. User data is stored only when the data is present. sendResult still
		// receives code 200 even when the data is null, so the listener gets onChange without
		// anything having been stored.
		if (SUCCESS == errorCode && null != loginInfoEntity.getData()) {
			Logger.i(TAG, "Login success! "
					+ loginInfoEntity.getData().toString());
			UserInfoHelper.getHelper().setInfo(mContext,
					loginInfoEntity.getData());
		} else {
			Logger.i(TAG, "Login error: " + errorCode);
		}
		super.sendResult(loginInfoEntity, errorCode);
	}

	/**
	 * A transport failure stores nothing and reports ERROR_SERVER (-1) with null data.
	 */
	@Override
	public void onErrorResponse(VolleyError error) {
		Logger.e(TAG, "Server error: " + error.getMessage(), error);
		super.sendResult(null, ERROR_SERVER);
	}
}
