/*
 * Holds observers for message events and sends change and removal callbacks to them. Registration
 * takes effect only once per instance: the first call stores the context, adds that observer and
 * runs the init hook, and later calls change nothing. A static lock shared by every provider
 * guards registration and change dispatch.
 */
package com.cmcm.locker.sdk.notificationhelper.impl.controller;

import android.content.Context;

import com.cmcm.locker.sdk.notificationhelper.impl.inter.IMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.inter.KMessageObserver;
import com.cmcm.locker.sdk.notificationhelper.impl.util.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 此类用于注册KMessageObserver， 并通知KMessageObserver
 */
public abstract class KMessageAbstractProvider {
	private static final String TAG = "KMessageAbstractProvider";
	/**
	 * Static, so all provider instances serialize against each other rather than per instance.
	 */
	private static final Lock sLock = new ReentrantLock();
	private final List<KMessageObserver> mObservers = new ArrayList<KMessageObserver>();
	protected Context mContext = null;
	private boolean mInitialized = false;

	public final void registerObserver(Context context, KMessageObserver observer) {
		sLock.lock();
		try{
			LogUtil.log(TAG, "registerObserver");
			if(!mInitialized){
				this.mContext = context;
				mObservers.add(observer);
				init();
				mInitialized = true;
			}
		}finally{
			sLock.unlock();
		}
	}
	
	protected void init(){
		
	}

	public final Context getContext(){
		return mContext;
	}
	
	protected final boolean onMessageChange(int eventype, IMessage message) {
		boolean notify = false;
		sLock.lock();
		try{
		if (mObservers != null) {
			Iterator<KMessageObserver> iter = mObservers.iterator();
			while (iter.hasNext()) {
				KMessageObserver observer = iter.next();
				LogUtil.log(TAG, "onMessageChange");
				// Callbacks run while the lock is held; because it is reentrant, an observer may
				// call back into locked methods on the same thread.
				observer.onChange(eventype, message);
			}
			notify = true;
		}
		}finally{
			sLock.unlock();
		}
		return notify;
	}
	
	public final void notifiObserver(IMessage message){
		for (KMessageObserver observer : mObservers) {
			observer.onRemove(message);
		}
	}
}
