/*
 * Process-wide holder of one Volley RequestQueue, made lazily on the first getInstance call and
 * shared by every screen that sends requests.
 */
package com.bravitra.peretanguy.hymnal.manager;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class VolleyManager {
    private static VolleyManager instance;
    private RequestQueue requestQueue;

    /**
     * The queue is made on the application context, so it outlives the screens that use it.
     */
    private VolleyManager(Context context) {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * Synchronized so two first calls cannot make two queues. The context only matters on the
     * first call and is ignored afterwards.
     */
    public static synchronized VolleyManager getInstance(Context context) {
        if (instance == null) {
            instance = new VolleyManager(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
