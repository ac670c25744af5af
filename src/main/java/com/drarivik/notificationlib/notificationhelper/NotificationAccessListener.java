/*
 * Rebuilds posted notifications from accessibility events on devices below API 18. Each
 * notification-state-changed event that carries a Notification is wrapped in a
 * StatusBarNotification by reflection and handed to the onNotificationPosted method of a
 * NotificationListener held inside this service. onServiceConnected creates that listener and
 * registers the event filter, onAccessibilityEvent creates it lazily if it is absent, and
 * onDestroy destroys it and drops it. The event, connect and destroy callbacks all return early
 * from API 18 up. The static sSelf field exposes the running service as a Context.
 */
package com.drarivik.notificationlib.notificationhelper;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.annotation.TargetApi;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.UserHandle;
import android.service.notification.StatusBarNotification;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

/**
 *Api 18 以下 监听系统消息的服务
 */
@TargetApi(14)
public class NotificationAccessListener extends AccessibilityService {

	private final AccessibilityServiceInfo info = new AccessibilityServiceInfo();
	private NotificationListener mListnerService = null;
	private List<String> mSelectPackage = new ArrayList<String>();
	
    /**
     * Set in onStartCommand, or on the first event if it is still null; it is never cleared here.
     */
    public static Context sSelf;
	
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	sSelf = this;
    	
    	return super.onStartCommand(intent, flags, startId);
    }
	
    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
		// Events are ignored from API 18 up, matching the guards in onServiceConnected and
		// onDestroy.
		if (Build.VERSION.SDK_INT >= 18){
			return;
		}
		
		if (event == null) {
			return;
		}

		// The package name is cast straight to String, and events with no package are dropped
		// before any work is done.
		String pkgName = (String) event.getPackageName();
		if(pkgName == null)return;
		
    	if(sSelf == null){
    		sSelf = this;
    	}
    	
        if (event.getEventType() == AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED) {
            // 抽出event的发生时刻;
            long timeStamp = event.getEventTime();
            Parcelable parcelable = event.getParcelableData();
            // Only events whose parcelable data is a Notification are forwarded; events with other
            // data, or with none, go no further.
            if (parcelable instanceof Notification){
            	// sbn is null when no constructor matched or reflection failed, and it is passed
            	// on unchanged.
            	StatusBarNotification sbn = buildStatusBarNotification(pkgName, (Notification) parcelable, timeStamp);
        		
            	// Covers an event that arrives before onServiceConnected, or after onDestroy has
            	// set the listener to null.
            	if (mListnerService == null){
            		mListnerService = new NotificationListener();
            		mListnerService.onCreate();
            	}
            	mListnerService.onNotificationPosted(sbn);

                // 遍历整个text
                List<CharSequence> texts = event.getText();
                if (texts.size() > 0) {
                	for (CharSequence text : texts) {
                		text.toString();
                	}
                }
            }
        	
        }
    }
    
    @Override
    public void onDestroy() {
    	
    	super.onDestroy();
    	// super.onDestroy runs first; the listener is torn down only on pre-18 devices, the only
    	// ones where it is created.
    	if (Build.VERSION.SDK_INT >= 18){
    		return;
    	}
    	if (mListnerService == null){
    		return;
    	}
		mListnerService.onDestroy();
		mListnerService = null;
    	
    }

    @Override
    public void onInterrupt() {

    }

    @Override
    public void onServiceConnected() {
		if (Build.VERSION.SDK_INT >= 18){
			return;
		}
    	// The listener is created and initialised only once the system has bound the service, and
    	// only below API 18.
    	mListnerService = new NotificationListener();
        initServiceInfo();
        mListnerService.onCreate();
    }

    /**
     * 初始化相关配置
     */
    private void initServiceInfo() {
		// Uses a new local info object rather than the field, limits delivery to notification
		// state changes, and sets an 80 ms minimum gap between events of the same type.
		AccessibilityServiceInfo info = new AccessibilityServiceInfo();
		info.eventTypes = AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED;
		info.feedbackType = AccessibilityServiceInfo.FEEDBACK_HAPTIC;
		info.notificationTimeout = 80;
		setServiceInfo(info);
    }
    
	/**
	 * Tries the public 7-argument constructor first. Otherwise it takes the public constructor
	 * with the most parameters and fills it by its count: 7 gets the same values, 8 adds a
	 * UserHandle, and 10 inserts null as the second argument and appends the UserHandle and the
	 * event time. Any other count, or any reflection failure, returns null. The id, uid, pid and
	 * score are 0 and the tag is fixed.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private StatusBarNotification buildStatusBarNotification(String pkg, Notification notify, long timeStamp) {
		StatusBarNotification sbn = null;

		try {
			// 获取7个参数的构造函数;
			Constructor<StatusBarNotification> oldCon= null;
			try {
				oldCon = StatusBarNotification.class.getConstructor(//
						String.class, //String pkgName;
						int.class,    //int id;
						String.class, //String tag;
						int.class,    //int uid;
						int.class,    //int initialPid;
						int.class,    //int score;
						Notification.class//Notification notification;
				);
			} catch (NoSuchMethodException e1) {
				e1.printStackTrace();
			}
			
			if (oldCon != null) {
				try {
					sbn = oldCon.newInstance(pkg,
							0,
							"tag_below_4.3",
							0, 0, 0, notify);
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}
			
			if (sbn != null){
				return sbn;
			}
			
			// 获取很新或是很旧的构造函数;
			final Constructor[] cons = StatusBarNotification.class.getConstructors();
			// With no public constructors, sbn stays null.
			if (cons.length == 0) {
				return sbn;
			}
			int maxCon = 0;
			for (int i = 0; i < cons.length; i++) {
				// Because the test is >=, the last of several equally long constructors wins;
				// lengths [7, 10, 10] pick index 2.
				if (cons[i].getParameterTypes().length >= cons[maxCon].getParameterTypes().length) {
					maxCon = i;
				}
			}

			// 取参数最多的构造函数;
			final Constructor con = cons[maxCon];
			final Class[] types = con.getParameterTypes();
			// 根据参数个数，取不同的构造函数;
			switch (types.length) {
			case 7: {

				final Object[] works = new Object[] {
						pkg, 0, 
						"tag_below_4.3", 
						0, 0, 0, 
						notify };
				sbn = (StatusBarNotification) con.newInstance(works);
				Log.d("sbn", "cons2");
				break;
			}
			case 8: {

				// Writes the int 0 into a Parcel and reads it back as a UserHandle, which yields
				// the handle for user 0 without calling its constructor.
				Parcel parcel = Parcel.obtain();
				parcel.writeInt(0);

				UserHandle user = UserHandle.readFromParcel(parcel);
				final Object[] works = new Object[] {
						pkg, 0, 
						"tag_below_4.3", 
						0, 0, 0, 
						notify, user };
				sbn = (StatusBarNotification) con.newInstance(works);
				Log.d("sbn", "cons3");
				break;
			}
			case 10: {

				Parcel parcel = Parcel.obtain();
				parcel.writeInt(0);

				UserHandle user = UserHandle.readFromParcel(parcel);
				final Object[] works = new Object[] {
						pkg, null, 
						0, 
						"tag_below_4.3", 
						0, 0, 0,
						notify,
						user,
						timeStamp };
				sbn = (StatusBarNotification) con.newInstance(works);
				Log.d("sbn", "cons4");
				break;
			}
			default:
				break;
			}

		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (InstantiationException e1) {
			e1.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		
		
		return sbn;
	}
}
