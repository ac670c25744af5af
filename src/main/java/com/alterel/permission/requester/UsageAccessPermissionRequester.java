/*
 * Asks for usage-access permission. If the device has no usage stats support, or the settings
 * screen cannot be opened, it reports false at once. Otherwise it opens the usage-access settings,
 * shows a tips popup 800 ms later and records the request. The base timer then polls
 * UsageStatsManagerUtils until usage stats are enabled or three minutes pass.
 */
package com.alterel.permission.requester;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alterel.configmanager.ConfigManagerController;
import com.alterel.curlfloat.util.system.UsageStatsManagerUtils;
import com.alterel.permission.CmPermissionManager;
import com.alterel.permission.PermissionParas;
import com.alterel.permission.acc.KSamsungTipsPop;
import com.alterel.permission.acc.PopWindowLauncher;
import com.garrozo.MoEnvContextUtil;

import java.lang.ref.WeakReference;

public class UsageAccessPermissionRequester extends BasePermissionRequester implements IPermissionRequest {

    public UsageAccessPermissionRequester(Context context) {
        mWeakContext = new WeakReference<Context>(context);
        init();
    }

    @Override
    public void request(PermissionParas svr, CmPermissionManager.IPermissionRequestCallback svrReceiver) {
        mParas = svr;
        mCallback = svrReceiver;
        // Without usage stats support there is nothing to grant, so the request fails right away.
        // The timer started in the constructor still polls and still gets no success.
        if (!UsageStatsManagerUtils.isSupportUsageStats(mWeakContext.get())) {
            if (mCallback != null) {
                mCallback.onFinish(false);
            }
            return;
        }
        // The popup and report happen only when the settings screen was opened; a failed launch
        // reports false, just like an unsupported device.
        if(UsageStatsManagerUtils.goToPkgUsageSetting(mWeakContext.get())){
            showPopupWindow();
            ConfigManagerController.getInstance().getSwipeConfigManager().report_cm_permission_report(1,
                    2, 3,mParas.moduleFrom, mParas.detailFrom);
        }else if(mCallback != null){
            mCallback.onFinish(false);
        }

    }

    private void showPopupWindow() {
        // Posted 800 ms after the settings launch.
        MoEnvContextUtil.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                // The title is added only when it is non-empty, so the popup otherwise uses its
                // own default. The source byte 3 is always set.
                if(mParas != null && !TextUtils.isEmpty(mParas.animatorTitle))
                    bundle.putString("bundle_title",mParas.animatorTitle);
                bundle.putByte("bundle_source",(byte)3);
                PopWindowLauncher.getInstance().startPopWindow(KSamsungTipsPop.class,true,bundle);
            }
        }, 800);
    }

    @Override
    public boolean checkPermissionSuccess() {
        if(mWeakContext.get() == null)
            return true;

        // Until usage stats show as enabled, this returns false and nothing is reported, so
        // polling goes on.
        if (!UsageStatsManagerUtils.isUsageStatsEnable()) {
            return false;
        }

        // Same codes as the request report in request, with 5 in place of 1.
        ConfigManagerController.getInstance().getSwipeConfigManager().report_cm_permission_report(5, 2, 3, mParas.moduleFrom, mParas.detailFrom);
        return true;
    }
}
