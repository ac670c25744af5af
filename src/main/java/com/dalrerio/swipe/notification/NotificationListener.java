/*
 * Receives system notification callbacks, drops those from ignored packages or packages missing
 * from the filter list, and passes posted ones to the swipe message manager only while the
 * floating swipe window setting is on. Removals go to both message managers. While the service
 * runs, a receiver guarded by an app-specific permission accepts requests to cancel a notification
 * by package, tag and id. A package-install monitor appends each new package to the stored
 * message-alert list, seeding that list with defaults the first time. One static lock serialises
 * removal handling with receiver work.
 */
package com.dalrerio.swipe.notification;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.cm.base.util.concurrent.BackgroundThread;
import com.cmcm.locker.sdk.notificationhelper.impl.controller.KMessageManagerImpl;
import com.cmcm.locker.sdk.notificationhelper.impl.controller.KSwipeMessageManagerImpl;
import com.cmcm.locker.sdk.notificationhelper.impl.inter.StatusBarNotificationWrapper;
import com.dalrerio.swipe.SwipeApplication;
import com.dalrerio.swipe.configmanager.SwipeConfigManager;
import com.dalrerio.swiper.notify.NotificationServiceUtil;
import com.system.MonitorManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public final class NotificationListener extends NotificationListenerService {
  private static final String TAG = "NotificationListener";

  /**
   * Static, so it is shared by every instance of the service; it is held both while removals are
   * dispatched and while broadcasts are handled, so a cancel request cannot interleave with a
   * removal callback.
   */
  private static final Lock sLock = new ReentrantLock();
  private NotificationReceiver mReceiver = null;
  /**
   * When false, posted notifications are dropped before any filtering; removals are still
   * processed.
   */
  static boolean isEnabled = true;

  @Override
  public void onCreate() {
    super.onCreate();
    try {
      // Listener callbacks need API 18. Failures here are caught and printed so that the package
      // monitor below is still added.
      if (Build.VERSION.SDK_INT >= 18) {
        if (mReceiver == null) {
          mReceiver = new NotificationReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter
            .addAction("com.alterel.service.NotificationListener");
        intentFilter
            .addAction("com.alterel.service.disturb_action");
        // Only senders holding this permission can deliver either action.
        registerReceiver(mReceiver, intentFilter,
            getPackageName() + ".permission.NOTIFICATION_LISTENER", null);
        MessageFilterUtils.registerReciver(this);
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
    // Added whether or not the receiver registration succeeded; onDestroy removes it.
    MonitorManager.getInstance().addMonitor(
        MonitorManager.TYPE_PACKAGE_ADD, mPackChangedMonitor,
        1342177279);
  }

  private MonitorManager.IMonitor mPackChangedMonitor = new MonitorManager.IMonitor() {
    @Override
    public int monitorNotify(int nTypeId, Object objNotifier,
        final Object objParam) {
      if (nTypeId == MonitorManager.TYPE_PACKAGE_ADD) {
        // The parameter is read as an Intent whose data URI carries the installed package as its
        // scheme-specific part, e.g. package:com.example gives com.example.
        final String pkg = ((Intent) objParam).getData()
            .getSchemeSpecificPart();
        BackgroundThread.post(new Runnable() {
          @Override
          public void run() {
            SwipeConfigManager cmger = SwipeConfigManager
                .getInstanse(SwipeApplication.getAppContext());
            // First-time seeding writes the default list and sets the flag, so later installs only
            // append.
            if (!cmger.getSwipeMsgAlertDefault()) {
              List<String> data = new ArrayList<String>();
              data = NotificationServiceUtil
                  .getDefaultMsgAlertPkg(SwipeApplication
                      .getAppContext());
              cmger.setSwipeMsgAlert(data);
              cmger.setSwipeMsgAlertDefault(true);
            }

            List<String> allPkg = cmger.getSwipeMsgAlert();
            if (!allPkg.contains(pkg)) {
              // Builds a new list from the stored one, adds the package and writes it back; a
              // package already present is skipped, so there are no duplicates.
              List<String> nPkg = new ArrayList<String>(allPkg);
              nPkg.add(pkg);
              cmger.setSwipeMsgAlert(nPkg);
            }
          }
        });
      }
      return 0;
    }
  };

  /**
   * The filter list is loaded lazily, on the first posted notification that passes the ignore
   * check.
   */
  private boolean isFistEnable = true;

  @Override
  public final void onNotificationPosted(StatusBarNotification sbn) {
    if (Build.VERSION.SDK_INT < 18) {
      return;
    }
    if (!isEnabled) {
      return;
    }
    if (sbn == null) {
      return;
    }
    // An exception here is only printed, and execution continues to the logging line.
    try {
      if (sbn.getNotification() == null) {
        return;
      }
      if (TextUtils.isEmpty(sbn.getPackageName())) {
        return;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    log("suj",
        "pkg"
            + sbn.getPackageName()
            + "-----通知栏类型"
            + sbn.getNotification().flags + "title"
            + sbn.getNotification().tickerText);

    if (MessageFilterUtils.IGNORED_PACKAGES_LOWER_CASE.contains(sbn
        .getPackageName().toLowerCase())) {
      return;
    }
    if(isFistEnable){
      MessageFilterUtils.initFilterList(this);
      isFistEnable = false;
    }
    // The allow list is checked with the name as given and lowercased, so Com.Example passes if
    // the list holds either Com.Example or com.example.
    if (!MessageFilterUtils.SFILTER_PKG.contains(sbn.getPackageName())
        && !MessageFilterUtils.SFILTER_PKG.contains(sbn.getPackageName()
        .toLowerCase())) {
      return;
    }
    if (SwipeConfigManager.getInstanse(getApplicationContext())
        .isFloatSwipeWindowEnable()) {
      StatusBarNotificationWrapper sbnw = new StatusBarNotificationWrapper(
          sbn);
      KSwipeMessageManagerImpl.getInstance().onNotificationPosted(sbnw);
    }
  }

  @Override
  public void onNotificationRemoved(StatusBarNotification sbn) {
    if (sbn == null) {
      return;
    }
    if (sbn.getNotification() == null) {
      return;
    }
    // Taken after the null checks; the finally block releases it on every early return.
    sLock.lock();
    try {
      if (sbn.getPackageName() == null) {
        return;
      }
      // 自定义的不相关的信息
      if (MessageFilterUtils.IGNORED_PACKAGES_LOWER_CASE.contains(sbn
          .getPackageName().toLowerCase())) {
        return;
      }

      StatusBarNotificationWrapper sbnw = null;

      try {
        // One wrapper serves both managers; if the first throws a RuntimeException, it is printed
        // and the second is not called.
        sbnw = new StatusBarNotificationWrapper(sbn);
        KMessageManagerImpl.getInstance().onNotificationRemoved(sbnw);
        KSwipeMessageManagerImpl.getInstance().onNotificationRemoved(
            sbnw);
      } catch (RuntimeException e) {
        e.printStackTrace();
      }
    } finally {
      sLock.unlock();
    }
  }

  public final class NotificationReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
      if (intent != null) {
        sLock.lock();
        try {
          String action = intent.getAction();
          if ("com.alterel.service.NotificationListener"
              .equals(action)) {
            // A missing id extra becomes 0; pkg, tag and id are passed to the three-argument
            // cancelNotification.
            int id = intent.getIntExtra("id", 0);
            String pkg = intent.getStringExtra("pkg");
            String tag = intent.getStringExtra("tag");
            cancelNotification(pkg, tag, id);
          }

          // Checked independently of the first action, and ignoring case.
          if (action
              .equalsIgnoreCase("com.alterel.service.disturb_action")) {
            handleActiveNotifications();
          }

        } catch (RuntimeException e) {

        } finally {
          sLock.unlock();
        }
      }
    }
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    // Unregisters the receiver and the filter utilities together only when a receiver was created,
    // mirroring onCreate.
    if (mReceiver != null) {
      unregisterReceiver(mReceiver);
      MessageFilterUtils.unRegisterReciver(this);
    }

    MonitorManager.getInstance().removeMonitor(
        MonitorManager.TYPE_PACKAGE_ADD, mPackChangedMonitor);
  }

  private void handleActiveNotifications() {
  }

  private void log(String tag, String s) {
  }
}
