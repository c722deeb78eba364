/*
 * A VolleyError with no network response; the cause is optional.
 */
package com.dralatec.engine.volley;

public class NetworkError extends VolleyError {

    public NetworkError() {
        super();
    }

    public NetworkError(Throwable cause) {
        super(cause);
    }

}
