/*
 * A blank Activity that is started and dismissed through static helpers. startDefault launches it
 * in a new task. finishMe launches it again with the ":mi" extra, which onCreate or onNewIntent
 * detects so the activity finishes without a transition. On creation it also suppresses the
 * transition, turns off hardware acceleration on API 15 by reflection, and on API 21 and later
 * sets a fixed system UI visibility value.
 */
package com.dalrerio.swiper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class EmptyActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cancelActivityTransition(this);
		disableHardwareAcceForActivity(this);
		if (Build.VERSION.SDK_INT >= 21) {
			this.getWindow().getDecorView()
					.setSystemUiVisibility(1280);
		}
		Intent intent = getIntent();
		if (intent != null && intent.hasExtra(":mi")) {
			String stringExtra = intent.getStringExtra(":mi");
			if (stringExtra.equalsIgnoreCase(":mi")) {
				EmptyActivity.cancelActivityTransition(this);
				finish();
			}
		}
	}

	public static void cancelActivityTransition(Context activity) {
		if (Build.VERSION.SDK_INT >= 5) {
			try {
				// Looks up overridePendingTransition by reflection and calls it with -1 for both
				// arguments. Any lookup or invocation failure is swallowed, leaving the default
				// transition.
				Method method = activity.getClass().getMethod(
						"overridePendingTransition", new Class[] {
								Integer.TYPE, Integer.TYPE });
				if (method == null) {
					return;
				}
				method.invoke(activity, new Object[] { Integer.valueOf(-1),
						Integer.valueOf(-1) });
			} catch (Exception e) {
			}
		}
	}
	
	public static void disableHardwareAcceForActivity(Activity activity) {
		// Acts only on API 15, and only when the window's manager is exactly
		// Window$LocalWindowManager, by clearing that class's private mHardwareAccelerated field.
		// Other levels or classes, and any exception, leave the window unchanged.
		if (Build.VERSION.SDK_INT == 15) {
			try {
				WindowManager windowManager = activity.getWindow().getWindowManager();
				if (!windowManager.getClass().getName()
						.equals("android.view.Window$LocalWindowManager")) {
					return;
				}
				Field field = Class
						.forName("android.view.Window$LocalWindowManager")
						.getDeclaredField("mHardwareAccelerated");
				field.setAccessible(true);
				field.setBoolean(windowManager, false);
				return;
			} catch (Exception e) {
				return;
			}
		}
	}

	/**
	 * A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity, which is why the
	 * application context is paired with it here.
	 */
	public static void startDefault(Context context) {
		Intent intent = new Intent();
		intent.setClass(context.getApplicationContext(), EmptyActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.getApplicationContext().startActivity(intent);
	}
	
	public static void finishMe(Context context) {
		Intent intent = new Intent();
		intent.setClass(context.getApplicationContext(), EmptyActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Both onCreate and onNewIntent compare the extra's value against this same string,
		// ignoring case.
		intent.putExtra(":mi", ":mi");
		context.getApplicationContext().startActivity(intent);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null && intent.hasExtra(":mi")) {
			String stringExtra = intent.getStringExtra(":mi");
			if (stringExtra.equalsIgnoreCase(":mi")) {
				EmptyActivity.cancelActivityTransition(this);
				finish();
			}
		}
	}
}
