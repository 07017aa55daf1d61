/*
 * Holds one Volley request queue built on the application context, and an image loader backed by
 * an in-memory cache. The loader sits in a static field set by the constructor. getImageLoader
 * returns null until a NetworkManager has been created, and each new instance replaces the loader
 * the static getter hands out.
 */
package com.norsafen.pingtune.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * Owns the app's Volley request queue and image loader.
 */
public class NetworkManager {
    private static ImageLoader imageLoader;
    private final RequestQueue requestQueue;

    public NetworkManager(Context context) {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        // With LruCache's default size of one per entry, this keeps at most the 20 most recently
        // used bitmaps, keyed by the string the loader passes.
        final LruCache<String, Bitmap> cache = new LruCache<>(20);
        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    public static ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void addToRequestQueue(Request<?> request) {
        requestQueue.add(request);
    }
}
