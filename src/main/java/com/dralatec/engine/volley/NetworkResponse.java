/*
 * Groups one HTTP answer's status code, raw body bytes and headers in final fields, as built by
 * BasicNetwork.
 */
package com.dralatec.engine.volley;

import java.util.Map;

public class NetworkResponse {

    public final int statusCode;

    /**
     * BasicNetwork passes an empty array, not null, when the answer has no entity.
     */
    public final byte[] data;

    /** Response headers; names are matched case-insensitively. */
    public final Map<String, String> headers;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
    }

}
