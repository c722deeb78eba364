/*
 * Adapts HttpURLConnection to the HttpStack contract. It opens the request's URL with fixed
 * timeouts and no cache, sends headers and an optional body, then wraps status, body stream and
 * headers in an Apache BasicHttpResponse. The returned entity still holds the open stream, which
 * the caller reads.
 */
package com.dralatec.engine.volley.toolbox;

import com.dralatec.engine.volley.AuthFailureError;
import com.dralatec.engine.volley.Request;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

/**
 * An {@link HttpStack} over {@link HttpURLConnection} (so the JVM's proxy settings apply).
 */
public class HurlStack implements HttpStack {

    /**
     * Used for both the connect and read timeouts, in milliseconds.
     */
    private static final int TIMEOUT_MS = 10000;

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setUseCaches(false);
        connection.setDoInput(true);

        // Copied into a new map so additionalHeaders can override request headers of the same name
        // without changing the request's own map.
        Map<String, String> headers = new HashMap<String, String>(request.getHeaders());
        headers.putAll(additionalHeaders);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.addRequestProperty(header.getKey(), header.getValue());
        }
        // getMethodName throws for any method code other than GET, POST or PUT.
        connection.setRequestMethod(getMethodName(request.getMethod()));
        // The body must be written before getResponseCode, which sends the request.
        writeBody(connection, request);

        int responseCode = connection.getResponseCode();
        // HttpURLConnection returns -1 when the answer is not valid HTTP.
        if (responseCode == -1) {
            throw new IOException("Could not retrieve response code from HttpUrlConnection.");
        }
        BasicHttpResponse response = new BasicHttpResponse(new BasicStatusLine(
                new ProtocolVersion("HTTP", 1, 1), responseCode, connection.getResponseMessage()));
        // For status 400 and above, getInputStream would throw, so the error stream is read
        // instead. It may be null, in which case no entity is set and BasicNetwork yields empty
        // data.
        InputStream in = responseCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
        if (in != null) {
            BasicHttpEntity entity = new BasicHttpEntity();
            entity.setContent(in);
            // getContentLength returns -1 when the length is unknown.
            entity.setContentLength(connection.getContentLength());
            response.setEntity(entity);
        }
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            // The null key holds the status line, not a header. Only the first value of each
            // header is kept.
            if (header.getKey() != null) {
                response.addHeader(header.getKey(), header.getValue().get(0));
            }
        }
        return response;
    }

    /** Sends the request's body, if it has one, with its content type. */
    protected void writeBody(HttpURLConnection connection, Request<?> request)
            throws IOException, AuthFailureError {
        byte[] body = request.getBody();
        if (body != null) {
            // setDoOutput enables the output stream. The content type is added only when there is
            // a body.
            connection.setDoOutput(true);
            connection.addRequestProperty("Content-Type", request.getBodyContentType());
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
        }
    }

    private static String getMethodName(int method) {
        switch (method) {
            case Request.Method.GET:
                return "GET";
            case Request.Method.POST:
                return "POST";
            case Request.Method.PUT:
                return "PUT";
            default:
                throw new IllegalStateException("Unknown method type.");
        }
    }

}
