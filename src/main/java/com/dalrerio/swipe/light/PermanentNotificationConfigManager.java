/*
 * Reports whether the permanent-notification switch in the service config is on, through a lazily
 * created singleton. The MCC is read once, when the class loads, from the application context.
 */
package com.dalrerio.swipe.light;

import com.dalrerio.swipe.SwipeApplication;
import com.dalrerio.swipe.configmanager.ServiceConfigManager;
import com.dalrerio.swipe.util.NetworkUtil;

public class PermanentNotificationConfigManager {
    private static String MCC = null;
    private static PermanentNotificationConfigManager sInstance;

    static {
        MCC = NetworkUtil.getMCC(SwipeApplication.getAppContext());
    }

    private PermanentNotificationConfigManager() {

    }

    public synchronized static PermanentNotificationConfigManager getInstance() {
        if (sInstance == null) {
            sInstance = new PermanentNotificationConfigManager();
        }
        return sInstance;
    }

    /**
     * Switch values 1, 2 and 3 count as on. 0 and any other value count as off, so 4 or -1 gives
     * false.
     */
    public boolean getStatus() {
        boolean isOpen = false;
        int isPermNotifSwitchOpen = ServiceConfigManager.getInstanse(SwipeApplication.getAppContext()).getPermanentNotifSwitch();

        switch (isPermNotifSwitchOpen) {
            case 0:
                break;

            case 1:
                isOpen = true;
                break;

            case 2:
                isOpen = true;
                break;

            case 3:
                isOpen = true;
                break;
        }
        return isOpen;

    }


}
