/*
 * Loads the signed-in user's profile with a GET request carrying the stored token. The user, work
 * and hire parts of the reply are copied into the UserInfoHelper singleton, and the parsed entity
 * and its code are forwarded to the base class's sendResult. Network errors are forwarded as a
 * null entity with ERROR_SERVER.
 */
package com.dralatec.nursing.controller;

import android.content.Context;
import android.text.TextUtils;

import com.dralatec.engine.volley.Request;
import com.dralatec.engine.volley.VolleyError;
import com.dralatec.engine.volley.toolbox.JsonObjectRequest;
import com.dralatec.nursing.model.UserInfoEntity;
import com.dralatec.nursing.utils.DataChangeListener;
import com.dralatec.nursing.utils.Logger;
import com.dralatec.nursing.utils.UserInfoHelper;

import org.json.JSONObject;

/**
 * 获取个人信息
 */
public class UserInfoController extends AbstractController {

	private static final String TAG = "UserInfoController";

	public UserInfoController(DataChangeListener listener, Context context) {
		super(listener, context);
	}

	/**
	 * No parameters are sent; mNursingApi.userInfo supplies the URL, and the token header selects
	 * the user.
	 */
	public void getUserInfo() {
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
				mNursingApi.userInfo(), null, this, this);
		mNetEngine.addRequest(setHeader(request, UserInfoHelper.getHelper()
				.getToken(mContext), null));
	}

	@Override
	public void onResponse(JSONObject response) {

		int code = 0;
		UserInfoEntity entity = null;

		if (null != response && !TextUtils.isEmpty(response.toString())) {
			entity = super.getEntity(response.toString(), UserInfoEntity.class);

			// The helper is updated whenever the reply parses, before any code is checked, so
			// values from a non-success reply are stored too.
			if (null != entity) {
				code = entity.getCode();
				UserInfoHelper.getHelper().setUserInfo(entity.getUser());
				UserInfoHelper.getHelper().setWorkInfo(entity.getWork());
				UserInfoHelper.getHelper().setHireInfo(entity.getHire());

				Logger.d(TAG, "User info : " + entity.getUser());
				Logger.d(TAG, "Work info : " + entity.getWork());
				Logger.d(TAG, "Hire info : " + entity.getHire());
			} else {
				Logger.w(TAG, "UserInfo error  ! ");
			}
		} else {
			Logger.w(TAG, "User info is null ! ");
		}

		super.sendResult(entity, code);
	}

	/**
	 * ERROR_SERVER lets the listener tell a network failure apart from the code 0 that a missing
	 * or unparseable reply produces.
	 */
	@Override
	public void onErrorResponse(VolleyError error) {
		Logger.e(TAG, "Server error: " + error.getMessage(), error);
		super.sendResult(null, ERROR_SERVER);
	}
}
