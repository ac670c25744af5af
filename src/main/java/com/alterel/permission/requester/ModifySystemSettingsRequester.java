/*
 * Asks for the per-app modify-system-settings permission on API 23 and up. It launches the
 * write-settings screen for this package, shows guide mask 8 and records the request. The base
 * timer then polls Settings.System.canWrite until it returns true or three minutes pass. Below API
 * 23, request opens nothing, and the first poll passes because those versions have no such per-app
 * switch.
 */
package com.alterel.permission.requester;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.alterel.configmanager.ConfigManagerController;
import com.alterel.curlfloat.util.system.ComponentUtils;
import com.alterel.permission.CmPermissionManager;
import com.alterel.permission.PermissionParas;
import com.alterel.permission.ui.CommPermissionMaskActivity;
import com.garrozo.MoEnvContextUtil;

import java.lang.ref.WeakReference;

public class ModifySystemSettingsRequester extends BasePermissionRequester implements IPermissionRequest {

    public ModifySystemSettingsRequester(Context context) {
        mWeakContext = new WeakReference<Context>(context);
        super.init();
    }

    @Override
    public void request(PermissionParas svr, CmPermissionManager.IPermissionRequestCallback svrReceiver) {
        mParas = svr;
        mCallback = svrReceiver;

        // LOLLIPOP_MR1 is API 22, so only API 23 and later get here. If the launch fails, no mask
        // or report follows, and the timer keeps polling until it times out.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1){
            Intent intent = getSettingsIntent();
            if(ComponentUtils.startActivity(mWeakContext.get(),intent)){
                CommPermissionMaskActivity.startSelf(mWeakContext.get(),(byte) 8);
                ConfigManagerController.getInstance().getSwipeConfigManager().report_cm_permission_report(1,
                        8, 8, mParas.moduleFrom, mParas.detailFrom);
            }
        }

    }
    
    @TargetApi(Build.VERSION_CODES.M)
    private Intent getSettingsIntent() {
        Context context = mWeakContext.get();
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                Uri.parse("package:" + new ComponentName(context, context.getClass()).getPackageName()));
        // Lets the settings screen start from a non-Activity context, such as an application or
        // service.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public boolean checkPermissionSuccess() {
        
        if(mWeakContext.get() == null)
            return true;

        // Settings.System.canWrite exists only from API 23, so older versions report success
        // before it is called.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;
        
        // Uses the environment's application context rather than the weak one, which is only
        // checked for collection.
        boolean canWrite = Settings.System.canWrite(MoEnvContextUtil.getContext());
        if(canWrite){
            ConfigManagerController.getInstance().getSwipeConfigManager().report_cm_permission_report(5, 8, 8, mParas.moduleFrom, mParas.detailFrom);
        }
        
        return canWrite;
    }
}
