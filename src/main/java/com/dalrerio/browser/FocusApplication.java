package com.dalrerio.browser;

import android.content.Context;

import com.dalrerio.swipe.SwipeApplication;
import com.garrozo.BaseApplication;

/**
 * The app's Application: keeps the app context for SwipeConfigManager, then sets up every other
 * holder through SwipeApplication.
 */
public class FocusApplication extends BaseApplication {

    private static Context sAppContext;

    public static Context getAppContext() {
        return sAppContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before SwipeApplication is set up, so the code it starts can already read
        // getAppContext.
        sAppContext = getApplicationContext();
        SwipeApplication.getInstance().setAppBaseContext(this);
    }
}
