/*
 * Stores string settings in one private SharedPreferences file that is reached through a lazily
 * created singleton. The file name is the package name plus "_swipe_preferences", and writes are
 * handed to SharePreferenceUtil.applyToEditor to be committed.
 */
package com.alterel.configmanager;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalrerio.swiper.CurlApplication;

public class SwipeDataManager{

	private static SwipeDataManager cmSharedPreferenceManager = null;

	private String mSharedPreferenceName = null;

	private SharedPreferences mShardPreferences = null ;
		
	private SwipeDataManager(Context outside_context) {
		mSharedPreferenceName = new String(outside_context.getPackageName() + "_swipe_preferences");
		// The file is opened through CurlApplication's context rather than the passed one. For
		// example, package "a.b" gives the file "a.b_swipe_preferences".
		mShardPreferences = CurlApplication.getInstance().getAppContext().getSharedPreferences(mSharedPreferenceName , Context.MODE_PRIVATE);
	}

	/**
	 * Double-checked creation: the first caller's context fixes the preference file name. Later
	 * calls return the same instance, whatever context they pass.
	 */
	public static SwipeDataManager getInstanse(Context outside_context) {
		if(null==cmSharedPreferenceManager){
			synchronized (SwipeDataManager.class) {
				if(null==cmSharedPreferenceManager){
					
					cmSharedPreferenceManager = new SwipeDataManager(outside_context.getApplicationContext());
				}
			}
		}
		return cmSharedPreferenceManager;
	}
	
	private SharedPreferences getSharedPreference() {
		return mShardPreferences;
	}
	
	public String getStringValue(final String key, final String defValue) {
		return getSharedPreference().getString(key, defValue );
	}
	
	
	public void setStringValue(final String key, final String value) { 
		final SharedPreferences.Editor editor = getSharedPreference().edit();
		editor.putString(key, value);
		SharePreferenceUtil.applyToEditor(editor);
	}
	
	
}
