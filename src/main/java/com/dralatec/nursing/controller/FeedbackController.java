/*
 * Submits user feedback text with an authenticated POST. The reply is read as a bare
 * AbstractEntity, with only its code and message, and passed to sendResult.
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
import com.dralatec.nursing.utils.UserInfoHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FeedbackController extends AbstractController {
	/** 标识. */
	private static final String TAG = "FeedbackController";

	public FeedbackController(DataChangeListener listener, Context context) {
		super(listener, context);
	}
	
	/**
	 * The content travels as a URL parameter built by the feedback URL builder, and the request
	 * body is null. The user's token header is attached when a token exists.
	 */
	public void send(String content) {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("content", content);
		String url = mNursingApi.feedback(parameters);
		JsonObjectRequest feedbackRequest = new JsonObjectRequest(
				Request.Method.POST, url, null, this, this);
		mNetEngine.addRequest(setHeader(feedbackRequest,
				UserInfoHelper.getHelper().getToken(mContext), null));
	}
	
	/**
	 * A reply that is missing or cannot be parsed keeps errorCode 0 and yields onError(0). The
	 * message is read only for the debug log, and the listener receives the parsed entity.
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
				Logger.w(TAG, "Feedback fail  ! ");
			}
		} else {
			Logger.w(TAG, "Feedback is null ! ");
		}
		Log.d("devlog", "Feedback error : " + errorCode);
		Log.d("devlog", "Feedback error info: " + info);

		super.sendResult(result, errorCode);
	}

}
