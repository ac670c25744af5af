/*
 * Helpers for screen measurement, view visibility, recording opened themes and decoding bitmaps,
 * all reaching the application context through CurlApplication. The navigation bar height is the
 * real screen height minus the default display's window height, both read from the same window
 * manager. Opened themes are kept in FlowConfigManager as a list of theme numbers, each followed
 * by a colon, and the list is updated on a background thread.
 */
package com.dalrerio.swiper.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.alterel.configmanager.FlowConfigManager;
import com.cm.base.util.concurrent.BackgroundThread;
import com.dalrerio.swiper.CurlApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class SwipeUtils {

	public static WindowManager getWindowManager() {
		Context context = CurlApplication.getInstance().getAppContext();
		WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		return manager;
	}

	public static Resources getResources() {
		Context context = CurlApplication.getInstance().getAppContext();
		return context.getResources();
	}
	
	/**
	 * 获取屏幕高度
	 */
	public static int getScreenHeight() {
		boolean success = true;
		int height = 0;
		try {
			WindowManager wm = getWindowManager();
			Display display = wm.getDefaultDisplay();
			DisplayMetrics metrics = new DisplayMetrics();
			// getRealMetrics is called by reflection, and any exception sets success to false so
			// the method returns 0.
			Class clazz = Class.forName("android.view.Display");
			Method method = clazz.getMethod("getRealMetrics", DisplayMetrics.class);
			method.invoke(display, metrics);
			height = metrics.heightPixels;
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		}

		if (success) {
			return height;
		}

		return 0;
	}

	/**
	 * 获取相对应的window的高度
	 */
	public static int getWindowHeight() {
		return getWindowManager().getDefaultDisplay().getHeight();
	}

	/**
	 * 获取底部的高度
	 */
	public static int getNavigationBarHeight() {
		// Example: a real screen height of 1920 and a window height of 1794 give 126.
		return getScreenHeight() - getWindowHeight();
	}

	public static void setViewVisibility(View view, int visibility) {
		// Null views are skipped, and setVisibility is not called when the view already has the
		// requested state.
		if (view == null || view.getVisibility() == visibility) {
			return;
		}
		view.setVisibility(visibility);
	}

	public static boolean isShown(View view) {
		return view != null && view.getVisibility() == View.VISIBLE;
	}

	public static int getStatusBarHeight() {
		Class<?> c = null;
		Object obj = null;
		Field field = null;
		int x = 0, statusBarHeight = 0;
		try {
			// Reads the status_bar_height resource id from the internal dimen class by reflection
			// and converts it to pixels. Any exception leaves the result at 0.
			c = Class.forName("com.android.internal.R$dimen");
			obj = c.newInstance();
			field = c.getField("status_bar_height");
			x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return statusBarHeight;
	}

	public static void recordUserOpenedTheme(final int currentTheme) {
		BackgroundThread.post(new Runnable() {
			@Override
			public void run() {
				String openedTheme = FlowConfigManager.getInstance(CurlApplication.getInstance().getAppContext()).getRecordUserOpenedTheme();
				// With no saved record, the list starts with the current theme and a colon. For
				// example, theme 3 gives "3:".
				if (TextUtils.isEmpty(openedTheme)) {
					openedTheme = new StringBuilder().append(String.valueOf(currentTheme)).append(":").toString();
					FlowConfigManager.getInstance(CurlApplication.getInstance().getAppContext()).setRecordUserOpenedTheme(openedTheme);
					return;
				}
				String[] baseThemes = openedTheme.split(":");
				if (baseThemes == null || baseThemes.length <= 0) {
					return;
				}
				// A match means the theme is already recorded, so nothing is written.
				for (int i = 0; i < baseThemes.length; i++) {
					int baseTheme = Integer.parseInt(baseThemes[i]);
					if (baseTheme == currentTheme) {
						return;
					}
				}
				// The new theme is added with its own trailing colon, so "3:" with theme 5 becomes
				// "3:5:".
				StringBuilder appendTheme = new StringBuilder(openedTheme);
				appendTheme.append(currentTheme).append(":");
				FlowConfigManager.getInstance(CurlApplication.getInstance().getAppContext()).setRecordUserOpenedTheme(appendTheme.toString());
			}
		});
	}

	public static Bitmap getBitmapFromRes(Context context, int sourceId, int sampleSize) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// The resource is treated as 320 dpi and scaled to the device density after sampling. For
		// example, a 200-pixel-wide image with sampleSize 2 on a 480 dpi device decodes to about
		// 150 pixels wide.
		opt.inDensity = 320;
		opt.inTargetDensity = CurlApplication.getInstance().getAppContext().getResources().getDisplayMetrics().densityDpi;
		opt.inScaled = true;
		opt.inSampleSize = sampleSize;
		opt.inDither = false;
		return BitmapFactory.decodeResource(context.getResources(), sourceId, opt);
	}
}
