/*
 * Resets the account password with a PUT carrying the phone number, the verification code and the
 * new password. The reply's code decides between onChange and onError through sendResult.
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

public class ForgetSecretController extends AbstractController {
	/** 标识. */
	private static final String TAG = "ForgetSecretController";

	public ForgetSecretController(DataChangeListener listener, Context context) {
		super(listener, context);
	}
	
	/**
	 * All four values go through the URL builder, and the request body is null. fk is derived from
	 * the phone by PhoneEncrypt.encode, so a changed phone needs a freshly computed fk. No token
	 * is attached, so only the channel header is sent.
	 */
	public void send(String phone, String verifyCode, String newPwd) {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("phone", phone);
		parameters.put("verify", verifyCode);
		parameters.put("newpwd", newPwd);
		parameters.put("fk", PhoneEncrypt.encode(phone));
		String url = mNursingApi.forgetSecret(parameters);
		JsonObjectRequest forgetSecretRequest = new JsonObjectRequest(
				Request.Method.PUT, url, null, this, this);
		mNetEngine.addRequest(setHeader(forgetSecretRequest, null, null));
	}
	
	/**
	 * errorCode defaults to 0 (ERROR_OTHER) for a null, empty or unparsable reply. Otherwise the
	 * server's code is forwarded, so the listener sees onChange only for 200 and onError with the
	 * server's code in every other case. info serves only the debug log.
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
				Logger.w(TAG, "Forget secret fail  ! ");
			}
		} else {
			Logger.w(TAG, "Forget secret is null ! ");
		}
		Log.d("devlog", "Forget secret error : " + errorCode);
		Log.d("devlog", "Forget secret error info: " + info);

		super.sendResult(result, errorCode);
	}

}
