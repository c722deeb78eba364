/*
 * Wraps the received response so callers can read its status and body.
 */
package com.dralatec.engine.volley;

/**
 * The server answered 401 or 403.
 */
public class AuthFailureError extends VolleyError {

    public AuthFailureError(NetworkResponse response) {
        super(response);
    }

}
