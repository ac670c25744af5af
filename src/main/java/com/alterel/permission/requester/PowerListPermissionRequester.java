/*
 * Handles a power-list permission found only on one device model. It has no polling: the
 * constructor registers a receiver for a package-scoped broadcast, and request opens transparent
 * mask 10. The outcome reaches the callback only when that broadcast arrives, after which the
 * receiver unregisters itself.
 */
package com.alterel.permission.requester;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.alterel.configmanager.ConfigManagerController;
import com.dalrerio.swipe.util.ComponentUtils;
import com.alterel.permission.CmPermissionManager;
import com.alterel.permission.PermissionParas;
import com.alterel.permission.ui.TransparentMaskActivity;
import com.garrozo.MoEnvContextUtil;

import java.lang.ref.WeakReference;

public class PowerListPermissionRequester extends BasePermissionRequester implements IPermissionRequest {

    public PowerListPermissionRequester(Context context) {
        mWeakContext = new WeakReference<Context>(context);
        // init is not called here, so no timer runs and nothing polls checkPermissionSuccess.
        // Finishing depends entirely on the broadcast.
        registerBroadCast();
    }

    /**
     * Prefixed with this app's package name, so another app using the same code gets a different
     * action.
     */
    public static final String ACTION_POWER_LIST = MoEnvContextUtil.getPkgName()+".permission.power.list";
    public static boolean isSupportPowerList(Context context) {

        // Support needs both an exact Build.MODEL match and a particular system manager package to
        // be installed.
        return ("HUAWEI NXT-AL10".equals(Build.MODEL) && ComponentUtils.isHasPackage(context,
                "com.huawei.systemmanager"));
    }

    @Override
    public void request(PermissionParas svr, CmPermissionManager.IPermissionRequestCallback svrReceiver) {
        mParas = svr;
        mCallback = svrReceiver;
        TransparentMaskActivity.startSelf(mWeakContext.get(), (byte) 10,null);
        ConfigManagerController.getInstance().getSwipeConfigManager().report_cm_permission_report(1, 10, 5, mParas.moduleFrom, mParas.detailFrom);
    }

    @Override
    public boolean checkPermissionSuccess() {
        // The result comes only from the broadcast, so a direct check always reports false.
        return false;
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter already limits delivery to this action; the check repeats it before the
            // callback sees true.
            if(ACTION_POWER_LIST.equals(intent.getAction())){
                mCallback.onFinish(true);
                unRegisterBroadCast();
            }
        }
    };
    private void registerBroadCast(){
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_POWER_LIST);
        mWeakContext.get().registerReceiver(mReceiver,filter);
    }


    private void unRegisterBroadCast(){
        // Skipped when the context has been collected, since unregistering needs the same context
        // that registered the receiver.
        if(mWeakContext.get() != null)
            mWeakContext.get().unregisterReceiver(mReceiver);
    }
}
