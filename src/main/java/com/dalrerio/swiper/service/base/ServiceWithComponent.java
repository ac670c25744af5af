/*
 * A Service that passes onCreate, onStartCommand and onDestroy to its registered components in
 * registration order. Components run only if swipe is enabled at creation; otherwise the service
 * stops itself and later calls skip them.
 */
package com.dalrerio.swiper.service.base;

import android.app.Service;
import android.content.Intent;

import com.alterel.configmanager.ConfigManagerController;

import java.util.ArrayList;

public abstract class ServiceWithComponent extends Service {

	/**
	 * A component added after onCreate misses that call but still receives later start and destroy
	 * calls.
	 */
	ArrayList<IServiceComponent> mServiceLists = new ArrayList<IServiceComponent>();
	private boolean mIsCreated = false;
	@Override
	public void onCreate() {
		super.onCreate();
		if(ConfigManagerController.isSwipeEnable()) {
			for(IServiceComponent component : mServiceLists) {
				component.onCreate();
			}
			mIsCreated = true;
		} else {
			stopSelf();
		}
	}

	public void addComponent(IServiceComponent component) {
		// A component already present by equals is not added again, so it gets each event once.
		if(!mServiceLists.contains(component))
			mServiceLists.add(component);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(mIsCreated) {
			for(IServiceComponent component : mServiceLists) {
				component.onStartCommand(intent, flags, startId);
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mIsCreated) {
			for(IServiceComponent component : mServiceLists) {
				component.onDestroy();
			}
		}
		mIsCreated = false;
		// After destroy, components must register again to receive events.
		mServiceLists.clear();
	}

}
