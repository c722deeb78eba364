/*
 * Each response or error is wrapped in a Runnable and posted to the handler, so listeners run on
 * that handler's thread in posting order. Errors take the same path as a response built with
 * Response.error.
 */
package com.dralatec.engine.volley;

import android.os.Handler;

/**
 * Delivers responses and errors on the thread of the given handler (the main thread).
 */
public class ExecutorDelivery implements ResponseDelivery {

    private final Handler mHandler;

    public ExecutorDelivery(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void postResponse(Request<?> request, Response<?> response) {
        postResponse(request, response, null);
    }

    @Override
    public void postResponse(final Request<?> request, final Response<?> response,
            final Runnable runnable) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                deliver(request, response);
                // The optional runnable runs after the listener has been called, on the same
                // thread.
                if (runnable != null) {
                    runnable.run();
                }
            }
        });
    }

    @Override
    public void postError(Request<?> request, VolleyError error) {
        postResponse(request, Response.error(error));
    }

    @SuppressWarnings("unchecked")
    private static <T> void deliver(Request<T> request, Response<?> response) {
        // The Response decides which listener is called. The cast to T is unchecked and relies on
        // the response coming from this request's own parse.
        if (response.isSuccess()) {
            request.deliverResponse((T) response.result);
        } else {
            request.deliverError(response.error);
        }
    }

}
