/*
 * Base class for the network controllers. It holds the API URL builder, the shared network engine,
 * a Gson parser and the caller's result listener. A subclass builds a URL from a parameter map and
 * wraps it in a JsonObjectRequest with itself as both success and error listener. It then passes
 * the request through setHeader and enqueues it on the engine. The reply arrives in onResponse or
 * onErrorResponse, is parsed with getEntity, and is reported through sendResult, which sends code
 * 200 to onChange and every other code to onError.
 */
package com.dralatec.nursing.controller;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dralatec.engine.NetEngine;
import com.dralatec.engine.volley.Request;
import com.dralatec.engine.volley.Response;
import com.dralatec.engine.volley.VolleyError;
import com.dralatec.nursing.api.NursingApi;
import com.dralatec.nursing.model.AbstractEntity;
import com.dralatec.nursing.utils.DataChangeListener;
import com.dralatec.nursing.utils.Logger;
import com.dralatec.nursing.utils.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 数据获取控制器抽象类
 *
 */
public abstract class AbstractController implements
        Response.Listener<JSONObject>, Response.ErrorListener {

    /** 成功 */
    public static final int SUCCESS = 200;
    /** 服务器错误 */
    public static final int ERROR_SERVER = -1;
    /** 其他错误 */
    public static final int ERROR_OTHER = 0;
    
    /** 编码 */
    private static final String CODE_KEY = "code";
    /** 数据 */
    private static final String DATA_KEY = "data";
    
    /** 标识 */
    private static final String TAG = "AbstractController";
    /** token */
    private static final String HEADER_KEY_TOKEN = "token";
    /** channel */
    private static final String HEADER_KEY_CHANNEL = "nc";
    /** 系统版本 */
    public static final String HEADER_KEY_SYSTEM_VERSION = "sv";

    /** Api管理类. */
    protected NursingApi mNursingApi = null;
    
    /** 网络引擎. */
    protected NetEngine mNetEngine;
    
    /** 解析器. */
    protected Gson mGson;
    
    /** 结果回调. */
    protected DataChangeListener mListener;
    
    /**
     * Kept for the token lookup in subclasses and for the channel value that setHeader adds to
     * every request.
     */
    protected Context mContext;
    /**
     * The constructor method of AbstractController.
     *
     * @param listener 数据变化监听器
     */
    public AbstractController(DataChangeListener listener, Context context) {
    	mContext = context;
        // 创建api管理类
        mNursingApi = new NursingApi();
        // 获取网络引擎单例对象
        mNetEngine = NetEngine.getInstance();
        mListener = listener;
        mGson = new Gson();
    }
    
    /**
     * Only logs the reply and never calls sendResult, so a subclass that does not override this
     * leaves its listener without a success callback.
     */
    @Override
    public void onResponse(JSONObject response) {
    	Logger.d(TAG, response.toString());
    }

    /**
     * Any transport or HTTP failure reaches the listener as ERROR_SERVER (-1) with no data.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.e(TAG, "Server error: " + error.getMessage(), error);
        sendResult(null, ERROR_SERVER);
    }

    /**
     * Parse failures are logged and swallowed because Gson's parse exceptions are
     * RuntimeExceptions, so the result is null and every caller must null-check it before reading
     * the code.
     */
    protected <T> T getEntity(String data, Class<T> type) {
		T entity = null;
		try {
			entity = mGson.fromJson(data, type);
		} catch (RuntimeException e) {
			Logger.w(TAG, "Get entity fail !!!", e);
		}
		return entity;
	}

    /**
     * A null listener silently drops the result. Only the exact value 200 counts as success: code
     * 200 calls onChange(data), while code 0 (ERROR_OTHER) calls onError(0), and the data is not
     * passed on in that case.
     */
    protected void sendResult(AbstractEntity data, int errorCode) {
        if (null != mListener) {
            if (SUCCESS == errorCode) {
                mListener.onChange(data);
            } else {
                mListener.onError(errorCode);
            }
        }
    }
    
    /**
     * The caller's header map is filled in place, and a new one is created when it is null. A null
     * token leaves the token header out, but the channel header is always set. The same request is
     * returned so the call can sit inside addRequest.
     */
    protected Request<?> setHeader(Request<?> request, String token, Map<String, String> header) {
    	if (header == null) {
    		header = new HashMap<String, String>();
    	}
        if (null != token) {
        	header.put(HEADER_KEY_TOKEN, token);
        }
        header.put(HEADER_KEY_CHANNEL, Util.getChannel(mContext));
        request.setHeaders(header);
        return request;
    }
    
    /**
     * Returns the "data" member as JSON text only when "code" is 200 and "data" is an object or an
     * array. Any other code or data type gives null. A missing "code" or "data" makes get return
     * null, so the next call on it throws.
     */
    private String getEntity(String data) {
		JsonParser parser = new JsonParser();
		JsonObject obj = parser.parse(data).getAsJsonObject();
		String entity = null;
		JsonElement jsonElement = obj.get(CODE_KEY);
		int code = jsonElement.getAsInt();
		if (SUCCESS != code) {
		} else {

			JsonElement dataElement = obj.get(DATA_KEY);
			if (dataElement.isJsonObject()) {
				Logger.d(TAG, "is object");
				entity = dataElement.getAsJsonObject().toString();
			} else if (dataElement.isJsonArray()) {
			    Logger.d(TAG, "is array!");
				entity = dataElement.getAsJsonArray().toString();
			}
			Logger.w(TAG, "Data: " + entity);
		}
		return entity;
	}
}
