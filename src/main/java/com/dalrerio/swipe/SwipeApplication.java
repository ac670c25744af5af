/*
 * Keeps the process-wide Context for the swipe feature in a static field and, when handed a base
 * context, sets up the config store, image loaders, curl app, environment util and package list in
 * that order. setAppBaseContext must run before anything calls getAppContext, since that returns
 * null until then and every later step reads the context back through it.
 */
package com.dalrerio.swipe;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alterel.configmanager.ConfigManagerController;
import com.alterel.func.curlfloat.PackageManagerWrapper;
import com.dalrerio.bitloader.BitLoaderIniter;
import com.dalrerio.bitmapcache.MyVolley;
import com.dalrerio.swipe.configmanager.ServiceConfigManager;
import com.dalrerio.swipe.configmanager.SwipeConfigManager;
import com.dalrerio.swiper.CurlApplication;
import com.garrozo.MoEnvContextUtil;

public class SwipeApplication {

    public static String TAG = SwipeApplication.class.getSimpleName();
    private static Context mContext;
    private static SwipeApplication theApp = new SwipeApplication();
    private static Handler handler = new Handler(Looper.getMainLooper());//初始化一次
    private SwipeApplication() {
    }

    public static SwipeApplication getInstance(){
        return theApp;
    }

    public static Context getAppContext() {
        return mContext;
    }

    public void setAppBaseContext(Context context) {
        mContext = context;
        // The install time is written only while the stored value is 0, so later calls keep the
        // first recorded time.
        if (SwipeConfigManager.getInstanse(getAppContext()).getSwipeInstallTime() == 0) {
            SwipeConfigManager.getInstanse(getAppContext()).setSwipeInstallTime(System.currentTimeMillis());
        }
        MyVolley.setAppContext(getAppContext());
        BitLoaderIniter.getInstance().init(mContext.getApplicationContext());
        CurlApplication.getInstance().setAppBaseContext(mContext);
        // The controller receives the same SwipeConfigManager instance used above, so both read
        // and write one store.
        ConfigManagerController.getInstance().setSwipeConfigManager(SwipeConfigManager.getInstanse(getAppContext()));
        // A user who has not seen the guide is marked new and given theme style 20303001;
        // otherwise the new-user flag is cleared and the stored theme is kept.
        if (!(ServiceConfigManager.getInstanse(getAppContext()).getSwipeGuideShowed())) {
            SwipeConfigManager.getInstanse(getAppContext()).setIsNewUser(true);
            SwipeConfigManager.getInstanse(getAppContext()).setSwipeThemeStyle(20303001);
        } else {
            SwipeConfigManager.getInstanse(getAppContext()).setIsNewUser(false);
        }
        // Runs after the branch above, so a new user's current update theme is the style just
        // assigned.
        SwipeConfigManager.getInstanse(getAppContext()).setCurrentUpdateTheme(SwipeConfigManager.getInstanse(getAppContext()).getSwipeThemeStyle());
        //初始化环境工具
        MoEnvContextUtil.init(mContext, false);
        // The cached package list follows installs and removals from now on.
        PackageManagerWrapper.getInstance().init();
    }



}
