package com.dralatec.engine.volley;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs each added request on a small pool of network threads (no cache, no retries) and hands the
 * result to the delivery.
 */
public class RequestQueue {

    private static final int NETWORK_THREAD_POOL_SIZE = 4;

    private final Network mNetwork;

    private final ResponseDelivery mDelivery;

    private final ThreadPoolExecutor mExecutor;

    public RequestQueue(Network network, ResponseDelivery delivery) {
        mNetwork = network;
        mDelivery = delivery;
        mExecutor = new ThreadPoolExecutor(NETWORK_THREAD_POOL_SIZE, NETWORK_THREAD_POOL_SIZE,
                60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread thread = new Thread(r, "Volley-NetworkThread");
                        thread.setDaemon(true);
                        return thread;
                    }
                });
        // Idle threads end, so a queue that is no longer used holds no thread.
        mExecutor.allowCoreThreadTimeOut(true);
    }

    public <T> Request<T> add(final Request<T> request) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    NetworkResponse networkResponse = mNetwork.performRequest(request);
                    mDelivery.postResponse(request, request.parseNetworkResponse(networkResponse));
                } catch (VolleyError error) {
                    mDelivery.postError(request, error);
                } catch (RuntimeException e) {
                    mDelivery.postError(request, new VolleyError(e));
                }
            }
        });
        return request;
    }

}
