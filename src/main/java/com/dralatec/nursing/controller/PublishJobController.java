/*
 * Sends a job posting to the server, using POST for a new posting and PUT for an update. Both go
 * to the URL built by mNursingApi.publishJob. Both paths run through send, which serializes only
 * the form's hire part to JSON and attaches the stored user token as a header. onResponse parses
 * the reply into a plain AbstractEntity and forwards it with its code to the base class's
 * sendResult, without caching anything.
 */
package com.dralatec.nursing.controller;

import android.content.Context;
import android.text.TextUtils;

import com.dralatec.engine.volley.Request;
import com.dralatec.engine.volley.toolbox.JsonObjectRequest;
import com.dralatec.nursing.model.AbstractEntity;
import com.dralatec.nursing.model.JobInfoForm;
import com.dralatec.nursing.utils.DataChangeListener;
import com.dralatec.nursing.utils.Logger;
import com.dralatec.nursing.utils.UserInfoHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 发布、更新工作信息
 */

public class PublishJobController extends AbstractController {

	private static final String TAG = "PublishJobController";

	public PublishJobController(DataChangeListener dataChangeListener,
			Context context) {
		super(dataChangeListener, context);
	}

	public void publish(JobInfoForm jobEntity) {
		send(jobEntity, Request.Method.POST);
	}

	public void update(JobInfoForm jobEntity) {
		send(jobEntity, Request.Method.PUT);
	}

	/**
	 * Only the hire object from the form reaches the server, as a JSON string under "hire" in the
	 * URL parameters. The request body is null.
	 */
	private void send(JobInfoForm jobEntity, int method) {
		Map<String, String> paramsMap = new HashMap<String, String>();

		paramsMap.put("hire", mGson.toJson(jobEntity.getHire()));
		String url = mNursingApi.publishJob(paramsMap);
		JsonObjectRequest request = new JsonObjectRequest(method, url, null,
				this, this);
		// The token is read from UserInfoHelper for this controller's context on every send, so a
		// token changed between calls is picked up.
		mNetEngine.addRequest(setHeader(request, UserInfoHelper.getHelper()
				.getToken(mContext), null));
	}

	@Override
	public void onResponse(JSONObject response) {
		// When the reply is missing or unparseable, the listener receives code 0 with a null
		// entity.
		int code = 0;
		AbstractEntity entity = null;

		if (null != response && !TextUtils.isEmpty(response.toString())) {
			entity = super.getEntity(response.toString(), AbstractEntity.class);

			if (null != entity) {
				code = entity.getCode();
			} else {
				Logger.w(TAG, "Publish job information fail  ! ");
			}

		} else {
			Logger.w(TAG, "The response is null  ! ");
		}

		super.sendResult(entity, code);
	}

}
