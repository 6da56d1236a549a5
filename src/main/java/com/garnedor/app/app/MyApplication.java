/*
 * Keeps the process's Application instance and one Volley queue that is built lazily. Every
 * request added through addToRequestQueue is tagged with TAG, so cancelAll(TAG) drops them all at
 * once.
 */
package com.garnedor.app.app;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class MyApplication extends Application {

    public static final String TAG = MyApplication.class.getSimpleName();

    private static MyApplication instance;

    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this has run.
        instance = this;
    }

    public static synchronized MyApplication getInstance() {
        return instance;
    }

    public synchronized RequestQueue getRequestQueue() {
        // The queue is built on first use from the application context, so it holds no activity;
        // synchronized stops two threads from building two queues.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }
}
