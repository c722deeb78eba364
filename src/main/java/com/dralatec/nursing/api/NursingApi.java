package com.dralatec.nursing.api;

import com.dralatec.nursing.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.http.util.TextUtils;

public class NursingApi {

	private static final String TAG = "NursingApi";

	private String mBaseUrl = "http://api.nursing.example";

	/**
	 * <h2> Check version</h2>
	 * Notes: { /a/version ?package=&vcode } !!!
	 */
	public String checkVersion(Map<String, String> params) {
		String url = getUrl("/a/version", params);
		Logger.d(TAG, "Check version url: " + url);
		return url;
	}

	/**
	 * <h2> User register </h2>
	 * Notes: { /a/user ?name=&phone=&password= } !!!
	 */
	public String register(Map<String, String> params) {
		return getUrl("/a/user", params);
	}

	/**
	 * <h2> Get verify code</h2>
	 * Notes: { /a/fk/script/kid/code/send ?phone=&type= } !!!
	 */
	public String getVerifyCode(Map<String, String> params) {
		return getUrl("/a/fk/script/kid/code/send", params);
	}

	/**
	 * <h2> Login</h2>
	 * Notes: { /a/login ?user=&password= } !!!
	 */
	public String login(Map<String, String> params) {
		return getUrl("/a/login", params);
	}

	/**
	 * <h2> Forget secret</h2>
	 * Notes: { /a/password } !!!
	 */
	public String forgetSecret(Map<String, String> params) {
		return getUrl("/a/password", params);
	}

	/**
	 * <h2> Reset secret</h2>
	 * Notes: { /a/resetpasswd } !!!
	 */
	public String resetSecret(Map<String, String> params) {
		return getUrl("/a/resetpasswd", params);
	}

	/**
	 * <h2> Get user info</h2>
	 * Notes: { /a/u/my } !!!
	 */
	public String userInfo() {
		return getUrl("/a/u/my", null);
	}

	/**
	 * <h2> Publish resume </h2>
	 * Notes: { /a/u/worker } !!!
	 */
	public String publishResume(Map<String, String> params) {
		return getUrl("/a/u/worker", params);
	}

	/**
	 * <h2> Publish job </h2>
	 * Notes: { /a/u/hire } !!!
	 */
	public String publishJob(Map<String, String> params) {
		return getUrl("/a/u/hire", params);
	}

	/**
	 * <h2> Get Nurse list </h2>
	 * Notes: { /a/u/work/search } !!!
	 */
	public String nurseList(Map<String, String> params) {
		String url = getUrl("/a/u/work/search", params);
		Logger.d(TAG, "Nurse list url: " + url);
		return url;
	}

	/**
	 * <h2> Get employer list </h2>
	 * Notes: { /a/u/hire/search } !!!
	 */
	public String employerList(Map<String, String> params) {
		String url = getUrl("/a/u/hire/search", params);
		Logger.d(TAG, "Employer list url: " + url);
		return url;
	}

	/**
	 * <h2> modify user info </h2>
	 * Notes: { /a/u/user ?name= } !!!
	 */
	public String modifyUserInfo(Map<String, String> params) {
		return getUrl("/a/u/user", params);
	}

	/**
	 * <h2> Get around nurse(work) info</h2>
	 * Notes: { /a/u/work/around } !!!
	 */
	public String aroundNurse(Map<String, String> params) {
		return getUrl("/a/u/work/around", params);
	}

	/**
	 * <h2> Get around employer(hire) info</h2>
	 * Notes: { /a/u/hire/around } !!!
	 */
	public String aroundEmployer(Map<String, String> params) {
		return getUrl("/a/u/hire/around", params);
	}

	public String upload(Map<String, String> params) {
		return getUrl("/a/u/img/", params);
	}

	// kid user info
	public String nurseInfo(Map<String, String> params) {
		return getUrl("/a/workInfo", params);
	}

	// dad employer info
	public String employerInfo(Map<String, String> params) {
		return getUrl("/a/hireInfo", params);
	}

	public String feedback(Map<String, String> params) {
		return getUrl("/a/recommend", params);
	}

	private String getUrl(String url, Map<String, String> params) {
		StringBuilder requestUrl = new StringBuilder();
		requestUrl.append(mBaseUrl).append(url);
		try {
			if (params != null && !params.isEmpty()) {
				requestUrl.append("?");
				for (Map.Entry<String, String> entry : params.entrySet()) {
					// Encode the key
					requestUrl.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
					requestUrl.append('=');
					// Encode the value
					if (!TextUtils.isEmpty(entry.getValue())) {
						requestUrl.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
					}
					requestUrl.append('&');
				}
			}
		} catch (UnsupportedEncodingException e) {
			Logger.w(TAG, "Encode fail !!!", e);
		}
		return requestUrl.toString();
	}

	public static final String UPLOAD_URL = "http://api.nursing.example/a/u/img/photo";
}
