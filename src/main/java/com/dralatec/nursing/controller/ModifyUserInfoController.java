/*
 * Sends the user's edited profile fields with an authenticated PUT and reports the server's code
 * through sendResult. The reply is read only as a bare AbstractEntity, and nothing is written back
 * locally.
 */
package com.dralatec.nursing.controller;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dralatec.engine.volley.Request;
import com.dralatec.engine.volley.toolbox.JsonObjectRequest;
import com.dralatec.nursing.model.AbstractEntity;
import com.dralatec.nursing.model.UserInfo;
import com.dralatec.nursing.utils.DataChangeListener;
import com.dralatec.nursing.utils.Logger;
import com.dralatec.nursing.utils.UserInfoHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ModifyUserInfoController extends AbstractController {
	/** 标识. */
	private static final String TAG = "ModifyUserInfoController";

	public ModifyUserInfoController(DataChangeListener listener, Context context) {
		super(listener, context);
	}
	
	/**
	 * Six profile fields are copied into URL parameters. birthday is turned into text by
	 * concatenation, and the other fields are put as returned. A null userInfo throws before any
	 * request is built. The current token is attached when present.
	 */
	public void send(UserInfo userInfo) {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("photo", userInfo.getPhoto());
		parameters.put("nickname", userInfo.getNickname());
		parameters.put("birthday", userInfo.getBirthday() + "");
		parameters.put("location", userInfo.getLocation());
		parameters.put("academic", userInfo.getAcademic());
		parameters.put("sex", userInfo.getSex());
		
		String url = mNursingApi.modifyUserInfo(parameters);
		JsonObjectRequest modifyInfoRequest = new JsonObjectRequest(
				Request.Method.PUT, url, null, this, this);
		mNetEngine.addRequest(setHeader(modifyInfoRequest,
				UserInfoHelper.getHelper().getToken(mContext), null));
	}
	
	/**
	 * An absent or unparsable reply keeps errorCode at 0 and produces onError(0). A parsed reply
	 * forwards its own code, so only 200 reaches onChange. The code and message are logged
	 * together on one line.
	 */
	@Override
	public void onResponse(JSONObject response) {
		int errorCode = 0;
		String info = "";
		AbstractEntity result = null;
		if (null != response && !TextUtils.isEmpty(response.toString())) {
			result = super.getEntity(response.toString(),
					AbstractEntity.class);
			if (null != result) {
				errorCode = result.getCode();
				info = result.getMessage();
			} else {
				Logger.w(TAG, "Modify user info fail  ! ");
			}
		} else {
			Logger.w(TAG, "Modify user info is null ! ");
		}
		Log.d("devlog", "Modify user info result : " + errorCode + "," + info);
		super.sendResult(result, errorCode);
	}

}
