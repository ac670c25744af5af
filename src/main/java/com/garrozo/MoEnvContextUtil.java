/*
 * Holds a process-wide Context set by init, which getContext and getPkgName require or they throw,
 * plus a lazily created main-thread Handler and a multi-core flag computed once when the class
 * loads.
 */
package com.garrozo;

import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

public class MoEnvContextUtil {

	public static boolean DEBUG = false;
	static boolean isSupportNetConnectDialog = false;

	private static Context sContext;
	private static Handler mHandler;
	public static boolean bIsMultiProc;
	static {
		bIsMultiProc = IsMultiProcessor();
	}
	public static void init(Context ctx, boolean supportNetDialog) {
		sContext = ctx;
		isSupportNetConnectDialog = supportNetDialog;
	}

	public static Context getContext() {
		if (sContext != null) {
			return sContext;
		} else {
			throw new RuntimeException("app not inited env ctx!");
		}
	}

	public static String getPkgName() {
		if (sContext == null) {
			throw new RuntimeException("app not inited env ctx!");
		}
		// Yields the package name of sContext, read from a ComponentName built from it.
		return new ComponentName(sContext, sContext.getClass()).getPackageName();
	}
	// A second CPU entry in sysfs means the device has more than one core.
	private static boolean IsMultiProcessor() {
		File cpu1 = new File("/sys/devices/system/cpu/cpu1");
		if (cpu1.isDirectory()) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Synchronized so concurrent first calls create one Handler; needs init to have run, as it
	 * reads sContext directly.
	 */
	public static synchronized Handler getHandler() {
		if (mHandler == null) {
			Looper mainLooper = sContext.getMainLooper();
			mHandler = new Handler(mainLooper);
		}
		return mHandler;
	}
}
