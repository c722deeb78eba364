/*
 * Posts a request's parsed response or its error to the caller; one overload also takes a
 * Runnable.
 */
package com.dralatec.engine.volley;

public interface ResponseDelivery {

    public void postResponse(Request<?> request, Response<?> response);

    public void postResponse(Request<?> request, Response<?> response, Runnable runnable);

    public void postError(Request<?> request, VolleyError error);

}
