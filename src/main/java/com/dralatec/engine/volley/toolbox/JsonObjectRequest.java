/*
 * Serializes the JSON argument once at construction and sends it as UTF-8 with a JSON content
 * type. On a network thread it decodes the reply into a JSONObject, using the charset from the
 * reply's headers. Parse failures become error Responses rather than thrown exceptions, and the
 * listener gets the object on the delivery thread.
 */
package com.dralatec.engine.volley.toolbox;

import com.dralatec.engine.volley.NetworkResponse;
import com.dralatec.engine.volley.Request;
import com.dralatec.engine.volley.Response;
import com.dralatec.engine.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends an optional JSON body and parses the response text as a {@link JSONObject}.
 */
public class JsonObjectRequest extends Request<JSONObject> {

    private static final String PROTOCOL_CHARSET = "utf-8";

    private final Response.Listener<JSONObject> mListener;

    private final String mRequestBody;

    public JsonObjectRequest(int method, String url, JSONObject jsonRequest,
            Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
        // A null jsonRequest means no body, so getBody returns null and HurlStack skips writing
        // one.
        mRequestBody = jsonRequest == null ? null : jsonRequest.toString();
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=" + PROTOCOL_CHARSET;
    }

    @Override
    public byte[] getBody() {
        return mRequestBody == null ? null : mRequestBody.getBytes(Charset.forName(PROTOCOL_CHARSET));
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // Example: Content-Type "application/json; charset=GBK" decodes with GBK. An unknown
            // charset name throws UnsupportedEncodingException, which becomes an error Response.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            return Response.success(new JSONObject(json), null);
        } catch (UnsupportedEncodingException e) {
            return Response.error(new VolleyError(e));
        } catch (JSONException e) {
            return Response.error(new VolleyError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        mListener.onResponse(response);
    }

}
