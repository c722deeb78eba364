/*
 * Outcome of handling a request. The error factory leaves the result and cache entry null, and the
 * success factory leaves the error null. isSuccess therefore just checks whether error is null.
 */
package com.dralatec.engine.volley;

public class Response<T> {

    public interface ErrorListener {

        public void onErrorResponse(VolleyError error);

    }

    public interface Listener<T> {

        public void onResponse(T response);

    }

    public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
        return new Response<T>(result, cacheEntry);
    }

    public static <T> Response<T> error(VolleyError error) {
        return new Response<T>(error);
    }

    public final T result;

    public final Cache.Entry cacheEntry;

    public final VolleyError error;

    /**
     * This flag is mutable, unlike the final fields, and both factories leave it false.
     */
    public boolean intermediate = false;

    public boolean isSuccess() {
        return error == null;
    }

    private Response(VolleyError error) {
        this.result = null;
        this.cacheEntry = null;
        this.error = error;
    }

    private Response(T result, Cache.Entry cacheEntry) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = null;
    }

}
