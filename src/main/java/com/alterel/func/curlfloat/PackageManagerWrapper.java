/*
 * Provides one shared object that lists the packages installed on the device, passing every call
 * to a caching inner wrapper. The cache is filled from PackageManager once, either on the first
 * read or on a background thread that init starts. After that it is kept current by package add
 * and remove notifications from MonitorManager. Every read or change of the cached list locks the
 * caching wrapper, and each read returns a new list, so callers never hold the cache itself.
 */
package com.alterel.func.curlfloat;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alterel.curlfloat.Commons;
import com.dalrerio.swiper.CurlApplication;
import com.system.MonitorManager;

import java.util.ArrayList;
import java.util.List;

public class PackageManagerWrapper {

	private static PackageManagerWrapper instanceManagerWrapper = null;

	/**
	 * Double-checked locking on the class means concurrent first calls build only one instance.
	 */
	public static PackageManagerWrapper getInstance() {
		if (null == instanceManagerWrapper) {
			synchronized (PackageManagerWrapper.class) {
				if (null == instanceManagerWrapper) {
					instanceManagerWrapper = new PackageManagerWrapper();
				}
			}
		}
		return instanceManagerWrapper;
	}

	/**
	 * Field initializers run before the constructor body, so this context is already set when the
	 * inner wrapper's own PackageManager field reads it.
	 */
	Context mCtxContext = CurlApplication.getInstance().getAppContext()
			.getApplicationContext();
	private PMWrapper mWrapper = null;
	private PackageManagerWrapper() {
		// The caching subclass is the one in use, so every public method below reads its cache.
		// The exception is getUserPkgNameList, which the subclass does not override and which
		// therefore queries PackageManager again on each call.
		mWrapper = new PMCacheableWrapper();
	}

	public List<PackageInfo> getPkgInfoList() {
		return mWrapper.getPkgInfoList();
	}
	public List<PackageInfo> getUserPkgInfoList() {
		return mWrapper.getUserPkgInfoList();
	}
	public List<String> getUserPkgNameList() {
		return mWrapper.getUserPkgNameList();
	}
	public void init() {
		mWrapper.init();
	}

	public void destroy() {
	}

	/**
	 * init starts this thread to fill the cache off the calling thread. It goes through the shared
	 * instance, so the loaded list lands in the same cache.
	 */
	private class initThread extends Thread
	{
		@Override
		public void run() {
			PackageManagerWrapper.getInstance().getPkgInfoList();
		}
	}

	/**
	 * Any exception from the query is swallowed and yields null, so every caller must handle a
	 * null list.
	 */
	private List<PackageInfo> getInstalledPackagesNoThrow(PackageManager pm,
			int flags) {
		List<PackageInfo> list = null;
		try {
			list = pm.getInstalledPackages(flags);
		} catch (Exception e) {

		}
		return list;
	}

	/**
	 * Base wrapper that queries PackageManager afresh on every call. Flag 0 asks for no extra
	 * package details.
	 */
	private class PMWrapper {

		PackageManager mPM = mCtxContext.getPackageManager();

		public List<PackageInfo> getPkgInfoList() {
			return getInstalledPackagesNoThrow(mPM, 0);
		}

		/**
		 * Gives null when the query failed, and an empty list when no entry passes
		 * Commons.isUserApp.
		 */
		public List<PackageInfo> getUserPkgInfoList() { 
			List<PackageInfo> list = getInstalledPackagesNoThrow(mPM, 0);
			if(null == list) {
				return null;
			}
			List<PackageInfo> userlist = new ArrayList<PackageInfo>();
			 for (PackageInfo item :list) {
				 if (Commons.isUserApp(item.applicationInfo)) {
					 userlist.add(item);
				 }
			 }
			 return userlist;
		}
		/**
		 * Unlike the method above, an empty result also gives null. Null entries are skipped, so
		 * three packages with one null entry give two names.
		 */
		public List<String> getUserPkgNameList() {
			List<PackageInfo> list = getInstalledPackagesNoThrow(mPM, 0);
			if(list == null || list.isEmpty()) {
				return null;
			}
			List<String> nameList = new ArrayList<String>();
			for (PackageInfo item :list) {
				if (item == null) {
					continue;
				}
				nameList.add(item.packageName);
			}
			return nameList;
		}

		public void init() {
			// do nothing
		}

		public void removePkg(String pkgName) {
			// do nothing
		}
	}

	/**
	 * The status goes from UN_INIT to INIT_ING when init starts the loader thread, and to INIT_END
	 * on the first load. A load that returns null still sets INIT_END, so later reads retry the
	 * query but init never starts a second thread.
	 */
	private class PMCacheableWrapper extends PMWrapper implements MonitorManager.IMonitor {

		private int UN_INIT = 0;
		private int INIT_ING = 1;
		private int INIT_END = 2;

		private int nInit_Status = UN_INIT;
		private List<PackageInfo> mPkgList = null;

		@Override
		public List<PackageInfo> getPkgInfoList() {
			synchronized (this) {
				if (mPkgList == null) {
					mPkgList = getInstalledPackagesNoThrow(mPM, 0);
					nInit_Status = INIT_END;
				}
				List<PackageInfo> copyList = null;
				if (mPkgList != null) {
					copyList = new ArrayList<PackageInfo>();
					copyList.addAll(mPkgList);
				}
				return copyList;
			}
		}

		@Override
		public List<PackageInfo> getUserPkgInfoList() {
			synchronized (this) {
				if (mPkgList == null) {
					mPkgList = getInstalledPackagesNoThrow(mPM, 0);
					nInit_Status = INIT_END;
				}
				 if(null == mPkgList) {
					return null;
				}
				List<PackageInfo> userlist = new ArrayList<PackageInfo>();
				 for (PackageInfo item :mPkgList) {
					 if (Commons.isUserApp(item.applicationInfo)) {
						 userlist.add(item);
					 }
				 }
		  
				return userlist;
			}
		}

		/**
		 * Registers for add and remove events first, but those events change nothing until the
		 * first load has filled the list.
		 */
		@Override
		public void init() {
			synchronized (this) {
				MonitorManager.getInstance().addMonitor(
						MonitorManager.TYPE_PACKAGE_ADD, this,
						1342177279);
				MonitorManager.getInstance().addMonitor(
						MonitorManager.TYPE_PACKAGE_REMOVE, this,
						1342177279);
				// Starts the loader only when the cache is empty and no load has begun or
				// finished.
				if (mPkgList == null || mPkgList.size() <= 0) {
					if (nInit_Status == UN_INIT) {
						nInit_Status = INIT_ING;
						new initThread().start();
					}
				} else {
					return;
				}
			}
		}

		@Override
		public void removePkg(String pkgName) {
			// Removes only the first entry with that package name, and does nothing before the
			// cache is loaded.
			synchronized (this) {
				if (pkgName != null && mPkgList != null) {
					PackageInfo tempPackageInfo = null;
					for (PackageInfo pkg : mPkgList) {
						if (pkg != null && pkgName.equals(pkg.packageName)) {
							tempPackageInfo = pkg;
							break;
						}
					}
					if (tempPackageInfo != null) {
						mPkgList.remove(tempPackageInfo);
					}
				}
			}
		}

		@Override
		public int monitorNotify(int notifyId, Object arg1, Object arg2) {
			if (notifyId == MonitorManager.TYPE_PACKAGE_ADD) {
				Intent intent = (Intent) arg2;
				String packageName = intent.getData().getSchemeSpecificPart();
				boolean flag = intent.getBooleanExtra("android.intent.extra.REPLACING", false);
				if (flag) {
					updatePkg(packageName);
				} else {
					addPkg(packageName);
				}
			} else if (notifyId == MonitorManager.TYPE_PACKAGE_REMOVE) {
				Intent intent = (Intent) arg2;
				boolean flag = intent.getBooleanExtra(
						"android.intent.extra.REPLACING", false);
				String packageName = intent.getData().getSchemeSpecificPart();
				if (!flag) {
					removePkg(packageName);
				}
			}

			return 0;
		}

		/**
		 * Drops any entry equal to info before appending it, so the same entry is not held twice.
		 */
		private void addPkg(PackageInfo info) {
			synchronized (this) {
				if (mPkgList != null && info != null) {
					mPkgList.remove(info);
					mPkgList.add(info);
				}
			}
		}

		/**
		 * Fetches fresh info with flags 0. A failed lookup is printed and leaves the cache
		 * unchanged. Calling the other overload while holding the lock works because Java monitors
		 * are reentrant.
		 */
		private void addPkg(String pkg) {
			synchronized (this) {
				if (pkg != null && mPkgList != null) {
					PackageInfo info = null;
					try {
						info = mPM.getPackageInfo(pkg, 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (info != null) {
						addPkg(info);
					}
				}
			}
		}

		/**
		 * The remove and the add each take the lock separately, so a reader in between can see the
		 * list without this package.
		 */
		private void updatePkg(String pkg) {
			removePkg(pkg);
			addPkg(pkg);
		}
	}
}
