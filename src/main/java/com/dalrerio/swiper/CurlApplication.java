/*
 * Keeps one application Context in a static field behind an eagerly created singleton.
 * setAppBaseContext must run first, or getAppContext returns null.
 */
package com.dalrerio.swiper;

import android.content.Context;

import com.dalrerio.swiper.utils.AnalyzeUtil;

public class CurlApplication {
	private static CurlApplication theApp = new CurlApplication();
    private static Context mAppContext=null;

    public Context getAppContext() {
        return mAppContext;
    }
    
    public static CurlApplication getInstance() {
        return theApp;
    }

    public void setAppBaseContext(Context context) {
        // Stores the application context rather than the one passed in, so a passed Activity is
        // not held.
        mAppContext = context.getApplicationContext();
        AnalyzeUtil.initTracker(context);
    }
}
