/*
 * Contract that turns a request into a raw network response or throws VolleyError.
 */
package com.dralatec.engine.volley;

public interface Network {

    public NetworkResponse performRequest(Request<?> request) throws VolleyError;

}
