/*
 * Handles one configuration broadcast action and ignores all other actions. From API 18 up, it
 * copies the action's boolean extra, which defaults to true, into the static isEnabled flag of
 * NotificationListener.
 */
package com.drarivik.notificationlib.notificationhelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.cmcm.locker.sdk.notificationhelper.impl.util.LogUtil;

public class NotificationCfgReciver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		if(null == intent)return;

        String action = intent.getAction();
        if (action.equals("com.cmcm.locker.notification.config.action")) {
        	boolean isEnable = intent.getBooleanExtra("notification.key.locker", true);
        	
            LogUtil.log("NotificationCfgReciver", "action"+action);
            LogUtil.log("NotificationCfgReciver", "notification.key.locker="+isEnable);

            // Below API 18, the extra is only logged and the flag stays unchanged.
            if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ){
            	NotificationListener.isEnabled = isEnable;
            }
        }
	}

}
