/*
 * Keeps one lazily built Volley RequestQueue for the whole process behind a synchronized
 * singleton. addToRequestQueue creates the queue on first use and then adds each request to it.
 */
package com.dravoza.codex.quranrecitation;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The one Volley request queue of the app, built on the application context.
 */
public class VolleyClass {

    private static VolleyClass instance;
    private RequestQueue mRequestQueue;
    private Context mContext;

    private VolleyClass(Context context) {
        // Only the application context is kept, so the singleton never holds an Activity alive.
        mContext = context.getApplicationContext();
    }

    public static synchronized VolleyClass getInstance(Context context) {
        // Only the first caller's context is used; contexts passed on later calls are ignored.
        if (instance == null) {
            instance = new VolleyClass(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mContext);
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        getRequestQueue().add(request);
    }
}
