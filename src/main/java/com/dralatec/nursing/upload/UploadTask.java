/*
 * Builds one multipart POST per task and sends it through a request queue that every instance
 * shares. The constructor creates the request with the task itself as both success and error
 * listener, then makes sure the static queue exists. The add methods and setUploadListener fill in
 * the request and return the task so calls can be chained, and execute enqueues it. When a reply
 * arrives, the task forwards the string body or the error to its UploadListener, or drops it if
 * none is set.
 */
package com.dralatec.nursing.upload;

import android.content.Context;

import com.dralatec.engine.volley.Request;
import com.dralatec.engine.volley.RequestQueue;
import com.dralatec.engine.volley.Response;
import com.dralatec.engine.volley.VolleyError;
import com.dralatec.engine.volley.toolbox.Volley;

import java.io.File;
import java.util.Map;

/**
 * 文件上传任务
 */
public class UploadTask implements Response.Listener<String>, Response.ErrorListener {
    /**
     * Static, so all tasks share one queue; it is built once, with the context of whichever task
     * is constructed first and a MultiPartStack.
     */
    private static RequestQueue mRequestQueue;
    private Context mContext;
    private MultiPartRequest mMultiPartRequest;
    private UploadListener mListener;

    public UploadTask(Context context, String url) {
        mContext = context;
        mMultiPartRequest = new MultiPartRequest(Request.Method.POST, url, this, this);

        createRequestQueue();
    }

    public UploadTask addHeader(Map<String, String> header) {
        mMultiPartRequest.setHeaders(header);
        return this;
    }

    public UploadTask addFile(String paramName, File file) {
        mMultiPartRequest.addFileUpload(paramName, file);
        return this;
    }
    
    public UploadTask addByte(String paramName, byte[] data) {
        mMultiPartRequest.addByteUpload(paramName, data);
        return this;
    }

    public UploadTask addString(String paramName, String content) {
        mMultiPartRequest.addStringUpload(paramName, content);
        return this;
    }

    public UploadTask setUploadListener(UploadListener listener) {
        mListener = listener;
        return this;
    }

    public void execute() {
        // Every task sends through the one shared queue.
        mRequestQueue.add(mMultiPartRequest);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (mListener != null) {
            mListener.onUploadError(error);
        }
    }

    @Override
    public void onResponse(String response) {
        if (mListener != null) {
            mListener.onUploadSuccess(response);
        }
    }

    private void createRequestQueue() {
        if (mRequestQueue == null) {
            synchronized (UploadTask.class) {
                // The second null check inside the lock stops two threads that both passed the
                // outer check from each building a queue.
                if (mRequestQueue == null) {
                    mRequestQueue = Volley.newRequestQueue(mContext, new MultiPartStack());
                }
            }
        }
    }

    public interface UploadListener {
        public void onUploadSuccess(String result);

        public void onUploadError(VolleyError error);
    }
}
