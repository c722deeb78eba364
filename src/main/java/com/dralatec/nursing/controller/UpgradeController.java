/*
 * Asks the server whether a newer app version exists by sending the installed versionCode and
 * versionName. Unlike the other controllers here, it reacts itself instead of calling sendResult.
 * onResponse and onErrorResponse both end in resultHandler, which shows a toast and, when the
 * reply has both a download URL and a version name, starts a download through VersionUpgrade. A
 * missing reply, a parse failure, a non-success code and a network error all reach resultHandler
 * as null and show the same not_new_version toast as an empty result.
 */
package com.dralatec.nursing.controller;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.dralatec.engine.volley.Request;
import com.dralatec.engine.volley.VolleyError;
import com.dralatec.engine.volley.toolbox.JsonObjectRequest;
import com.dralatec.nursing.R;
import com.dralatec.nursing.model.VersionEntity;
import com.dralatec.nursing.utils.DataChangeListener;
import com.dralatec.nursing.utils.Logger;
import com.dralatec.nursing.utils.VersionUpgrade;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 版本升级
 * 
 */
public class UpgradeController extends AbstractController {

	private static final String TAG = "UpgradeController";

	public UpgradeController(DataChangeListener dataChangeListener,
			Context context) {
		super(dataChangeListener, context);
	}

	/**
	 * If the package lookup throws, the request still goes out with versionCode "0" and an empty
	 * versionName.
	 */
	public void upgrade() {
		Logger.d(TAG, "App version check !!!");

		Map<String, String> paramsMap = new HashMap<String, String>();
		PackageManager pm = mContext.getPackageManager();
		PackageInfo pinfo = null;
		String versionName = "";
		int versionCode = 0;

		try {
			pinfo = pm.getPackageInfo(mContext.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
			// Both values come from this app's own PackageInfo, found by
			// mContext.getPackageName().
			versionCode = pinfo.versionCode;
			versionName = pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Logger.w(TAG, "Get app version fail! ");
		}

		paramsMap.put("versionCode", versionCode + "");
		paramsMap.put("versionName", versionName);

		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
				mNursingApi.checkVersion(paramsMap), null, this, this);
		mNetEngine.addRequest(setHeader(request, null, null));
	}

	@Override
	public void onResponse(JSONObject response) {

		int code = 0;
		VersionEntity entity = null;

		if (null != response && !TextUtils.isEmpty(response.toString())) {
			entity = super.getEntity(response.toString(), VersionEntity.class);

			if (null != entity) {
				code = entity.getCode();
			} else {
				Logger.w(TAG, "Check vresion fail  ! ");
			}
		} else {
			Logger.w(TAG, "Version info is null ! ");
		}

		// Any non-success code discards the parsed entity, so resultHandler handles it exactly
		// like a failed parse.
		if (SUCCESS == code) {
			Logger.i(TAG, "Check vresion success! " + entity.toString());
		} else {
			Logger.i(TAG, "Check vresion error: " + code);
			entity = null;
		}

		resultHandler(entity);
	}

	/**
	 * Network errors are routed into resultHandler with null, so the user still gets the
	 * not_new_version toast.
	 */
	@Override
	public void onErrorResponse(VolleyError error) {
		Logger.e(TAG, "Server error: " + error.getMessage(), error);
		resultHandler(null);
	}

	/**
	 * A null entity, or one missing either its URL or its version name, produces the
	 * not_new_version toast. Otherwise the have_new_version text is shown with the version name
	 * appended, and the download starts with that same URL and name.
	 */
	private void resultHandler(VersionEntity entity) {

		if (null == entity) {
			Toast.makeText(mContext,
					mContext.getString(R.string.not_new_version),
					Toast.LENGTH_LONG).show();
			return;
		}

		if (TextUtils.isEmpty(entity.getUrl())
				|| TextUtils.isEmpty(entity.getVersionName())) {
			Toast.makeText(mContext,
					mContext.getString(R.string.not_new_version),
					Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(
					mContext,
					mContext.getString(R.string.have_new_version)
							+ entity.getVersionName(), Toast.LENGTH_LONG)
					.show();

			VersionUpgrade.getInstance(mContext).download(entity.getUrl(),
					entity.getVersionName());
		}

	}

}
