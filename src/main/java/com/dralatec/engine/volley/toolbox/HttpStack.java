/*
 * Executes a request with an extra header map and returns the Apache HttpResponse, throwing
 * IOException or AuthFailureError.
 */
package com.dralatec.engine.volley.toolbox;

import com.dralatec.engine.volley.AuthFailureError;
import com.dralatec.engine.volley.Request;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;

public interface HttpStack {

    HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError;

}
