/*
 * Watches system notifications on API 18 and later and forwards each posted one to a shared
 * message manager singleton, wrapped, unless it has no package name or comes from a fixed set of
 * system packages. On creation the service registers an inner broadcast receiver that cancels a
 * notification named by the package, tag and id extras of a broadcast; onDestroy unregisters that
 * receiver. The static sSelf holds the latest service instance so other code can use it as a
 * Context.
 */
package com.drarivik.notificationlib.notificationhelper;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.cmcm.locker.sdk.notificationhelper.impl.controller.KMessageManagerImpl;
import com.cmcm.locker.sdk.notificationhelper.impl.inter.StatusBarNotificationWrapper;
import com.cmcm.locker.sdk.notificationhelper.impl.util.LogUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Api 18 以上 监听系统消息的服务
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public final class NotificationListener extends NotificationListenerService {
    /**
     * Package-private switch; while false, onNotificationPosted drops every notification before
     * any filtering.
     */
    static  boolean isEnabled = true;
    public  static Context sSelf;
    /**
     * Packages to ignore. android package are excluded.
     */
    public static final Set<String> IGNORED_PACKAGES_LOWER_CASE;
    static {
        final Set<String> ignore = new HashSet<String>();
        ignore.add("android");
        ignore.add("com.android.systemui");
        ignore.add("com.android.providers.downloads");
        ignore.add("com.sec.android.providers.downloads");
        // Entries are lowercase because onNotificationPosted lowercases the package name before
        // the lookup; the unmodifiable wrapper lets readers see the set but not change it.
        IGNORED_PACKAGES_LOWER_CASE = Collections
                .unmodifiableSet(ignore);
    }

    private NotificationReceiver mReceiver = null;
    /**
     * Static, so cancel requests from any receiver instance are handled one at a time.
     */
    private static final Lock sLock = new ReentrantLock();
    private boolean mIsLockerEnable = true;
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	
        // Set here as well as in onCreate, so sSelf points at this instance whether the service
        // was started or only created.
        sSelf = this;
    	return super.onStartCommand(intent, flags, startId);
    	}
    
    @Override
    public void onCreate() {
    	super.onCreate();
        sSelf = this;
        try {
            // The whole registration sits inside catch Throwable, so a failure here leaves the
            // service running but without the cancel receiver.
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                if (mReceiver == null) {
                    mReceiver = new NotificationReceiver();
                }
                
                final IntentFilter filter_read = new IntentFilter();
                filter_read.addAction("com.alterel.service.NotificationListener");
    			// Only senders holding the permission named after this app's package, plus
    			// ".permission.NOTIFICATION_LISTENER", can deliver the broadcast; the null handler
    			// means onReceive runs on the main thread.
    			registerReceiver(mReceiver, filter_read,
    					getPackageName() + ".permission.NOTIFICATION_LISTENER", null);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onNotificationPosted(StatusBarNotification sbn) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
			return;
        if (!NotificationListener.isEnabled) {
			return;
		}

        // Fallback so sSelf is set even when a notification arrives and the static field is still
        // null.
        if(sSelf == null){
            sSelf = this;
        }
        
        if(sbn != null && sbn.getNotification() != null){
            // Example: package "Android" lowercases to "android" and is skipped, as is an empty or
            // null package name; anything else goes to the manager.
            if(!(TextUtils.isEmpty(sbn.getPackageName()) || IGNORED_PACKAGES_LOWER_CASE.contains(sbn.getPackageName().toLowerCase()))) {
                // notify to core SDK
                 StatusBarNotificationWrapper sbnW = new StatusBarNotificationWrapper( sbn);
                 KMessageManagerImpl.getInstance().onNotificationPosted(sbnW);
                 
                 if(!TextUtils.isEmpty(sbn.getPackageName())){
                	 LogUtil.log("screensaver", sbn.getPackageName());
                 }
            }
   
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        super.onNotificationRemoved(sbn);
    }

    @Override
    public final void onDestroy() {
    	super.onDestroy();
        if (mReceiver != null) {
            // mReceiver is only non-null when onCreate got far enough to build it.
            unregisterReceiver(mReceiver);
        }
    }
    
    public final class NotificationReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;
            
            sLock.lock();
            try {
                final String action = intent.getAction();
                if ("com.alterel.service.NotificationListener".equals(action)) {
                    // A missing id defaults to 0, and pkg and tag are null when their extras are
                    // absent; all three go to cancelNotification unchecked.
                    final int id = intent.getIntExtra("id", 0);
                    final String pkg = intent.getStringExtra("pkg");
                    final String tag = intent.getStringExtra("tag");
                    LogUtil.log("Notification", "NotificationReceiver -> onReceive " + id + " " + pkg + " " + tag );
                    cancelNotification(pkg, tag, id);
                }
            } catch (RuntimeException e) {
            	// Logging is wrapped too, so a failure while reporting the error cannot escape
            	// onReceive.
            	try {
					LogUtil.log("Notification", "NotificationReceiver -> onReceive: cannot cancel: " + //
					        e.getClass().getSimpleName() + " " + e.getMessage());
				} catch (RuntimeException e1) {
					e1.printStackTrace();
				}
            } finally {
                // Released in finally so an exception during cancel cannot leave the lock held for
                // later broadcasts.
                sLock.unlock();
            }
        }
    }
}
