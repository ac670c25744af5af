/*
 * Asks for the floating-window permission by opening this app's details screen with a guide mask
 * on top. The base timer then polls until the phone no longer reports the window as closed.
 * Because the constructor starts polling before request runs, checkPermissionSuccess also reads
 * mParas, which request sets.
 */
package com.alterel.permission.requester;

import android.content.ComponentName;
import android.content.Context;

import com.alterel.configmanager.ConfigManagerController;
import com.alterel.curlfloat.util.system.PackageUtils;
import com.alterel.curlfloat.util.system.PhoneModelUtils;
import com.alterel.permission.CmPermissionManager;
import com.alterel.permission.PermissionParas;
import com.alterel.permission.ui.CommPermissionMaskActivity;

import java.lang.ref.WeakReference;

public class FloatWindowPermissionRequester extends BasePermissionRequester implements IPermissionRequest {
    public FloatWindowPermissionRequester(Context context) {
        mWeakContext = new WeakReference<Context>(context);
        init();
    }

    @Override
    public void request(PermissionParas svr, CmPermissionManager.IPermissionRequestCallback svrReceiver) {
        mParas = svr;
        mCallback = svrReceiver;
        Context context = mWeakContext.get();
        // The package name comes from a ComponentName built from the context's own class, so it
        // names the package that hosts that context.
        PackageUtils.showInstalledAppDetails(mWeakContext.get(), new ComponentName(context,
                context.getClass()).getPackageName());
        CommPermissionMaskActivity.startSelf(mWeakContext.get(), (byte) 7);
        // A first argument of 1 marks the request; checkPermissionSuccess sends the same codes
        // with 5 once access is detected.
        ConfigManagerController.getInstance().getSwipeConfigManager().report_cm_permission_report(1, 7, 5, mParas.moduleFrom, mParas.detailFrom);
    }

    @Override
    public boolean checkPermissionSuccess() {
        if (mWeakContext.get() == null) {
            return true;
        }
        // Access is granted when the phone model utility says the window is not closed.
        boolean hasFloatWindow = !PhoneModelUtils.isWindowAlterCloseByPhone(mWeakContext.get());
        if (hasFloatWindow)
            ConfigManagerController.getInstance().getSwipeConfigManager().report_cm_permission_report(5, 7, 5, mParas.moduleFrom, mParas.detailFrom);
        return hasFloatWindow;
    }
}
