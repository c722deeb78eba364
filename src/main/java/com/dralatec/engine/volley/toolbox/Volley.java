package com.dralatec.engine.volley.toolbox;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dralatec.engine.volley.ExecutorDelivery;
import com.dralatec.engine.volley.RequestQueue;

public class Volley {

    public static RequestQueue newRequestQueue(Context context) {
        return newRequestQueue(context, new HurlStack());
    }

    /**
     * A queue that sends its requests through the given stack and calls the listeners on the main
     * thread.
     */
    public static RequestQueue newRequestQueue(Context context, HttpStack stack) {
        return new RequestQueue(new BasicNetwork(stack),
                new ExecutorDelivery(new Handler(Looper.getMainLooper())));
    }

}
