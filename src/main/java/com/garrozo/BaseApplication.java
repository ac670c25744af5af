/*
 * Application subclass whose component-callback registration overrides only delegate to
 * Application.
 */
package com.garrozo;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.ComponentCallbacks;

public class BaseApplication extends Application {

	/**
	 * TargetApi(14) keeps lint from flagging these overrides, whose base methods need API level
	 * 14.
	 */
	@TargetApi(14)
	@Override
	public void registerComponentCallbacks(ComponentCallbacks callback) {
		super.registerComponentCallbacks(callback);
	}

	@TargetApi(14)
	@Override
	public void unregisterComponentCallbacks(ComponentCallbacks callback) {
		super.unregisterComponentCallbacks(callback);
	}

}
