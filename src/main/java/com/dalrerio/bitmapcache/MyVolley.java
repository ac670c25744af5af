package com.dalrerio.bitmapcache;

import android.content.Context;

import com.android.volley.Cache;
import com.android.volley.toolbox.DiskBasedCache;

import java.io.File;

/**
 * Holds the app's Volley disk cache: the "volley" folder under the cache dir, which every queue
 * made by Volley.newRequestQueue (e.g. the theme download) writes its responses to.
 */
public class MyVolley {

    /** Folder name Volley.newRequestQueue gives its DiskBasedCache. */
    private static final String VOLLEY_CACHE_DIR = "volley";

    private static Context sAppContext;
    private static MyVolley sInstance;

    private final Cache mCache;

    private MyVolley(Context context) {
        // Points at the same folder that Volley.newRequestQueue uses, so clearing here removes
        // those queues' cached responses.
        mCache = new DiskBasedCache(new File(context.getCacheDir(), VOLLEY_CACHE_DIR));
    }

    /**
     * Must run before getInstance; the Application start calls it.
     */
    public static void setAppContext(Context context) {
        sAppContext = context;
    }

    /**
     * sAppContext must be set first. If it is null, getCacheDir throws and no instance is kept.
     */
    public static synchronized MyVolley getInstance() {
        if (sInstance == null) {
            sInstance = new MyVolley(sAppContext);
        }
        return sInstance;
    }

    /**
     * Deletes every response Volley has cached on disk.
     */
    public void clearCache() {
        mCache.clear();
    }
}
