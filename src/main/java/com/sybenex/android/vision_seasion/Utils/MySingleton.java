/*
 * Keeps a static reference to the running Application and builds its Volley objects lazily, on
 * first use. getInstance yields null until the system has called onCreate. The ImageLoader is
 * built on the same RequestQueue, so icon downloads and data requests go through the same network
 * threads.
 */
package com.sybenex.android.vision_seasion.Utils;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * The app's Application, named in the manifest. It holds the one Volley RequestQueue that the
 * fragments share, and an ImageLoader that keeps decoded icons in memory.
 */
public class MySingleton extends Application {
    private static MySingleton mInstance;
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        // Published only after super.onCreate has run; anything that calls getInstance earlier
        // gets null.
        mInstance = this;
    }

    public static synchronized MySingleton getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // Built from the application context, so the queue is not tied to any single activity,
            // and every later call returns this same queue.
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        getRequestQueue().add(request);
    }

    public ImageLoader getImageLoader() {
        if (imageLoader == null) {
            imageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
                // Holds the 20 most recently shown icons.
                private final LruCache<String, Bitmap> cache = new LruCache<>(20);

                @Override
                public Bitmap getBitmap(String url) {
                    // ImageLoader looks here before it makes a request; null counts as a miss and
                    // starts a download, whose decoded bitmap then comes back through putBitmap.
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return imageLoader;
    }
}
