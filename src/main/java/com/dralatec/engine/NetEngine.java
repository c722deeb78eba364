/*
 * Holds one process-wide request queue behind a lazily created singleton. init must run before
 * addRequest, because a request added while the queue is still null is ignored. Repeated init
 * calls keep the first queue.
 */
package com.dralatec.engine;

import android.content.Context;

import com.dralatec.engine.volley.Request;
import com.dralatec.engine.volley.RequestQueue;
import com.dralatec.engine.volley.toolbox.Volley;

public class NetEngine {

	private static final String TAG = "NetEngine";

	private static NetEngine instance = null;

	private RequestQueue mRequestQueue = null;

	private NetEngine() {

	}

	public synchronized static NetEngine getInstance() {
		if (instance == null) {
			instance = new NetEngine();
		}

		return instance;
	}

	public synchronized void init(Context context) {
		Logger.i(TAG, "Net-Engine init !!!");
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(context);
		}
	}

	public <T> void addRequest(Request<T> request) {
		if (mRequestQueue != null) {
			mRequestQueue.add(request);
		}
	}
}
