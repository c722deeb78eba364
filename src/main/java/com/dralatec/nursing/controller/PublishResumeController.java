/*
 * Sends a resume to the server, using POST for a new one and PUT for an update. Both go to the URL
 * from mNursingApi.publishResume. send gathers selected form fields into URL parameters and
 * attaches the stored user token as a header. The reply is parsed as a plain AbstractEntity, and
 * its code is forwarded to the base class's sendResult without caching any data.
 */
package com.dralatec.nursing.controller;

import android.content.Context;
import android.text.TextUtils;

import com.dralatec.engine.volley.Request;
import com.dralatec.engine.volley.toolbox.JsonObjectRequest;
import com.dralatec.nursing.model.AbstractEntity;
import com.dralatec.nursing.model.ResumeInfoForm;
import com.dralatec.nursing.utils.DataChangeListener;
import com.dralatec.nursing.utils.Logger;
import com.dralatec.nursing.utils.UserInfoHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 发布、更新简历信息
 */

public class PublishResumeController extends AbstractController {

	private static final String TAG = "PublishResumeController";

	public PublishResumeController(DataChangeListener listener, Context context) {
		super(listener, context);
	}

	public void publish(ResumeInfoForm resumeEntity) {
		send(resumeEntity, Request.Method.POST);
	}

	public void update(ResumeInfoForm resumeEntity) {
		send(resumeEntity, Request.Method.PUT);
	}

	/**
	 * Five fields become parameters. interview, img and nickname are passed as they are, the
	 * birthday is turned into text by string concatenation, and the work object is serialized to
	 * JSON with mGson. The request body is null.
	 */
	private void send(ResumeInfoForm resumeEntity, int method) {
		Map<String, String> paramsMap = new HashMap<String, String>();

		paramsMap.put("interview", resumeEntity.getInterview());
		paramsMap.put("img", resumeEntity.getImg());
		paramsMap.put("nickname", resumeEntity.getNickname());
		paramsMap.put("birthday", resumeEntity.getBirthday() + "");
		paramsMap.put("work", mGson.toJson(resumeEntity.getWork()));

		String url = mNursingApi.publishResume(paramsMap);
		JsonObjectRequest request = new JsonObjectRequest(method, url, null,
				this, this);
		// The same token header is used for POST and PUT, so both publishing and updating need a
		// stored token for this context.
		mNetEngine.addRequest(setHeader(request, UserInfoHelper.getHelper()
				.getToken(mContext), null));
	}

	@Override
	public void onResponse(JSONObject response) {
		// When the reply is missing or unparseable, code 0 and a null entity reach sendResult.
		int code = 0;
		AbstractEntity entity = null;

		if (null != response && !TextUtils.isEmpty(response.toString())) {
			entity = super.getEntity(response.toString(), AbstractEntity.class);

			if (null != entity) {
				code = entity.getCode();
			} else {
				Logger.w(TAG, "Publish resume information fail  ! ");
			}
		} else {
			Logger.w(TAG, "The response is null ! ");
		}

		super.sendResult(entity, code);
	}

}
