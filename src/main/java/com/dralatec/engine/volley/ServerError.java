/*
 * Error for a server-side failure, optionally carrying the network response received.
 */
package com.dralatec.engine.volley;

public class ServerError extends VolleyError {

    public ServerError(NetworkResponse networkResponse) {
        super(networkResponse);
    }

    public ServerError() {
        super();
    }

}
