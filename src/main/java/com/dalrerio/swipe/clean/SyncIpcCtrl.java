/*
 * Process-wide holder for the IPC client that ProcessInfoHelper asks for. getIns creates one
 * instance on its first call and is synchronized, so concurrent callers share that instance.
 */
package com.dalrerio.swipe.clean;

import android.content.Context;

import com.dalrerio.swipe.SwipeApplication;

public class SyncIpcCtrl {
	private final String TAG = "DefendService";
	private ISyncIpcService mDefSvcIpcClient = null;
	
	private static SyncIpcCtrl sClient;
	
	public Context mContext;
	
	public SyncIpcCtrl(){
		mContext = SwipeApplication.getAppContext();
	}
	
	public static synchronized SyncIpcCtrl getIns(){
		if (sClient == null) {
			sClient = new SyncIpcCtrl();
		}
		
		return sClient;
	}
	
	public synchronized ISyncIpcService getIPCClient(){
		return null;
	}
}
