package com.dalrerio.swiper;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Decides which installed apps may appear in the swipe panel: apps with a launcher entry, other
 * than this app. Also names the SMS app, whose messages the panel handles apart from other
 * notifications.
 */
public class AppFiltHelper {

	private static AppFiltHelper sInstance;

	private final Context mContext;
	private final HashSet<String> mLauncherPkgs = new HashSet<String>();
	/**
	 * Volatile so a scan finished on one thread is seen by the others; two first calls may both
	 * scan, and the last scan's set stands.
	 */
	private volatile boolean mInited = false;

	private AppFiltHelper(Context context) {
		// The singleton outlives its callers, so it holds the application context rather than the
		// caller's.
		mContext = context.getApplicationContext();
	}

	/**
	 * Synchronized so only one instance is made; the context of later calls is ignored.
	 */
	public static synchronized AppFiltHelper getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new AppFiltHelper(context);
		}
		return sInstance;
	}

	/**
	 * Rescans the packages that have a launcher entry, so apps installed or removed since the
	 * last scan are seen. The panel calls this each time it loads its pages.
	 */
	public void init() {
		// Fills a local set and swaps it in under the lock, so isShowable never reads a set while
		// it is being filled.
		HashSet<String> pkgs = new HashSet<String>();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> infos = mContext.getPackageManager().queryIntentActivities(intent, 0);
		if (infos != null) {
			for (ResolveInfo info : infos) {
				if (info.activityInfo != null) {
					pkgs.add(info.activityInfo.packageName);
				}
			}
		}
		synchronized (mLauncherPkgs) {
			mLauncherPkgs.clear();
			mLauncherPkgs.addAll(pkgs);
		}
		mInited = true;
	}

	public boolean isInited() {
		return mInited;
	}

	/**
	 * True for an app with a launcher entry that is not this app. Scans first if no scan ran yet.
	 */
	public boolean isShowable(String pkg) {
		// Empty names and this app are refused before any scan.
		if (TextUtils.isEmpty(pkg) || pkg.equals(mContext.getPackageName())) {
			return false;
		}
		if (!mInited) {
			init();
		}
		synchronized (mLauncherPkgs) {
			return mLauncherPkgs.contains(pkg);
		}
	}

	public boolean isSMSApp(String pkg) {
		// With no default SMS app every package gives false.
		return !TextUtils.isEmpty(pkg) && pkg.equals(getSMSPackageName());
	}

	/**
	 * The default SMS app (API 19+). Before API 19 there is no default SMS app, so it is the app
	 * the user chose for "smsto:"; null when there is none or no choice was made.
	 */
	public String getSMSPackageName() {
		// KITKAT is API 19.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			return Telephony.Sms.getDefaultSmsPackage(mContext);
		}
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		ResolveInfo info = mContext.getPackageManager().resolveActivity(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		// Without a chosen app the system's chooser ("android") answers, which is no SMS app.
		if (info == null || info.activityInfo == null || "android".equals(info.activityInfo.packageName)) {
			return null;
		}
		return info.activityInfo.packageName;
	}

	/**
	 * Packages of the running apps the panel may show, once each: the icons the memory-clean
	 * animation flies off. Empty when none runs (newer Android versions list only this app's own
	 * processes, which are never showable).
	 */
	public ArrayList<String> scanAppIconList() {
		ArrayList<String> result = new ArrayList<String>();
		ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		// Can be null; the result is then empty.
		List<ActivityManager.RunningAppProcessInfo> procs = am.getRunningAppProcesses();
		if (procs == null) {
			return result;
		}
		for (ActivityManager.RunningAppProcessInfo proc : procs) {
			// A package can run several processes and a process can hold several packages, so the
			// result is checked for duplicates; the order is first seen.
			if (proc.pkgList == null) {
				continue;
			}
			for (String pkg : proc.pkgList) {
				if (!result.contains(pkg) && isShowable(pkg)) {
					result.add(pkg);
				}
			}
		}
		return result;
	}
}
