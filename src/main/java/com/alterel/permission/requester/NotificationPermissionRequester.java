/*
 * Asks for notification-listener access by opening the system's notification-access settings under
 * guide mask 9. The base timer polls NotificationServiceUtil until the service shows as enabled.
 * The request and the success report share the same codes, except for the first argument.
 */
package com.alterel.permission.requester;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.alterel.configmanager.ConfigManagerController;
import com.alterel.curlfloat.util.system.ComponentUtils;
import com.alterel.permission.CmPermissionManager;
import com.alterel.permission.PermissionParas;
import com.alterel.permission.ui.CommPermissionMaskActivity;
import com.dalrerio.swiper.notify.NotificationServiceUtil;
import com.garrozo.MoEnvContextUtil;

import java.lang.ref.WeakReference;

public class NotificationPermissionRequester extends BasePermissionRequester implements IPermissionRequest {

    public NotificationPermissionRequester(Context context) {
        mWeakContext = new WeakReference<Context>(context);
        super.init();
    }

    @Override
    public void request(PermissionParas svr, CmPermissionManager.IPermissionRequestCallback svrReceiver) {
        mCallback = svrReceiver;
        mParas = svr;
        Intent intent = NotificationServiceUtil.getNotificationServiceSettingIntent();
        // The mask and the report follow only if the settings activity actually started; otherwise
        // only the timer's eventual timeout ends the request.
        if (ComponentUtils.startActivity(mWeakContext.get(), intent)) {
            CommPermissionMaskActivity.startSelf(mWeakContext.get(), (byte) 9);
            // Splits reports by platform version: on API 22 cform is 6, and on API 23 or later it
            // is 7. The same rule is repeated in checkPermissionSuccess.
            int cform = Build.VERSION.SDK_INT < 23 ? 6 : 7;
            ConfigManagerController.getInstance().getSwipeConfigManager().report_cm_permission_report(1, 9, cform, mParas.moduleFrom, mParas.detailFrom);
        }
    }

    @Override
    public boolean checkPermissionSuccess() {
        if(mWeakContext.get() == null)
            return true;

        // Reads the enable state through the environment's context, not the weak one.
        boolean hasNotify = NotificationServiceUtil.IsNotificationServiceEnable(MoEnvContextUtil.getContext());
        if (hasNotify) {
            int cform = Build.VERSION.SDK_INT < 23 ? 6 : 7;
            ConfigManagerController.getInstance().getSwipeConfigManager().report_cm_permission_report(5, 9, cform, mParas.moduleFrom, mParas.detailFrom);
        }
        return hasNotify;
    }
}
