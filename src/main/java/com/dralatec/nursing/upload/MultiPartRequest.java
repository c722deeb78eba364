/*
 * Gathers named string, byte and file parts in three maps for MultiPartStack to write into the
 * request body. The reply bytes are decoded to text and handed to the listener given at
 * construction.
 */
package com.dralatec.nursing.upload;

import com.dralatec.engine.volley.NetworkResponse;
import com.dralatec.engine.volley.Request;
import com.dralatec.engine.volley.Response;
import com.dralatec.engine.volley.VolleyError;
import com.dralatec.engine.volley.toolbox.HttpHeaderParser;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request whose parts (files, bytes, strings) {@link MultiPartStack} sends as
 * multipart/form-data. The response is handed over as text.
 */
public class MultiPartRequest extends Request<String> {

    private final Response.Listener<String> mListener;
    /**
     * Linked maps keep insertion order, and each kind of part is written in that order. Putting
     * the same param twice keeps only the later value.
     */
    private final Map<String, File> mFileUploads = new LinkedHashMap<String, File>();
    private final Map<String, byte[]> mByteUploads = new LinkedHashMap<String, byte[]>();
    private final Map<String, String> mStringUploads = new LinkedHashMap<String, String>();

    public MultiPartRequest(int method, String url, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
    }

    public void addFileUpload(String param, File file) {
        mFileUploads.put(param, file);
    }

    public void addByteUpload(String param, byte[] data) {
        mByteUploads.put(param, data);
    }

    public void addStringUpload(String param, String content) {
        mStringUploads.put(param, content);
    }

    /**
     * Each getter returns the live map rather than a copy, so changes made through it also reach
     * the body.
     */
    public Map<String, File> getFileUploads() {
        return mFileUploads;
    }

    public Map<String, byte[]> getByteUploads() {
        return mByteUploads;
    }

    public Map<String, String> getStringUploads() {
        return mStringUploads;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // The charset is taken from the response headers. An encoding the platform cannot decode
        // is reported as a VolleyError instead of a success.
        try {
            return Response.success(new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers)), null);
        } catch (UnsupportedEncodingException e) {
            return Response.error(new VolleyError(e));
        }
    }

    @Override
    protected void deliverResponse(String response) {
        mListener.onResponse(response);
    }
}
