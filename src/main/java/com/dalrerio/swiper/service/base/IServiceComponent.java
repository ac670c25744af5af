/*
 * Lifecycle callbacks a ServiceWithComponent forwards to its parts; AbsServiceComponent registers
 * itself with its service when constructed.
 */
package com.dalrerio.swiper.service.base;

import android.content.Intent;

public interface IServiceComponent {
	public void onCreate();
	public void onStartCommand(Intent intent, int flags, int startId);
	public void onDestroy();
	
	public abstract class AbsServiceComponent implements IServiceComponent{
		public AbsServiceComponent(ServiceWithComponent service) {
			service.addComponent(this);
		}
	}
}
