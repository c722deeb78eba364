/*
 * Runs one request through the HttpStack, copies its status, headers and body into a
 * NetworkResponse, and turns bad statuses and I/O failures into VolleyError subclasses for the
 * queue. No extra headers are added and nothing is retried.
 */
package com.dralatec.engine.volley.toolbox;

import com.dralatec.engine.volley.AuthFailureError;
import com.dralatec.engine.volley.Network;
import com.dralatec.engine.volley.NetworkError;
import com.dralatec.engine.volley.NetworkResponse;
import com.dralatec.engine.volley.NoConnectionError;
import com.dralatec.engine.volley.Request;
import com.dralatec.engine.volley.ServerError;
import com.dralatec.engine.volley.TimeoutError;
import com.dralatec.engine.volley.VolleyError;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * A {@link Network} that performs each request once through an {@link HttpStack}.
 */
public class BasicNetwork implements Network {

    private final HttpStack mHttpStack;

    public BasicNetwork(HttpStack httpStack) {
        mHttpStack = httpStack;
    }

    /**
     * A status outside 2xx becomes an AuthFailureError (401, 403) or a ServerError, a socket
     * timeout a TimeoutError, any other I/O failure a NoConnectionError (nothing received) or a
     * NetworkError.
     */
    @Override
    public NetworkResponse performRequest(Request<?> request) throws VolleyError {
        // Stays null until the stack returns, so the IOException handler can tell a failure before
        // any answer from one while reading the body.
        HttpResponse httpResponse = null;
        try {
            httpResponse = mHttpStack.performRequest(request,
                    Collections.<String, String>emptyMap());
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            // CASE_INSENSITIVE_ORDER lets later lookups such as Content-Type match any spelling. A
            // header name that repeats keeps only its last value.
            Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
            for (Header header : httpResponse.getAllHeaders()) {
                headers.put(header.getName(), header.getValue());
            }
            // A missing entity gives an empty array, so parsers never see null data.
            byte[] data = httpResponse.getEntity() == null ? new byte[0]
                    : EntityUtils.toByteArray(httpResponse.getEntity());
            NetworkResponse networkResponse = new NetworkResponse(statusCode, data, headers);
            // This check comes before the range test, so 401 and 403 never become ServerError. The
            // thrown error carries the body.
            if (statusCode == 401 || statusCode == 403) {
                throw new AuthFailureError(networkResponse);
            }
            // Example: 304 lies outside 200..299 and becomes a ServerError.
            if (statusCode < 200 || statusCode > 299) {
                throw new ServerError(networkResponse);
            }
            return networkResponse;
        } catch (SocketTimeoutException e) {
            // SocketTimeoutException is a subclass of IOException, so it must be caught first or
            // it would fall into the generic branch.
            throw new TimeoutError();
        } catch (IOException e) {
            if (httpResponse == null) {
                throw new NoConnectionError(e);
            }
            throw new NetworkError(e);
        }
    }

}
