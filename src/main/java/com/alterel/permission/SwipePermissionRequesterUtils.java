/*
 * Opens single system permission screens through CmPermissionManager requesters, and reports
 * success at once when a permission is already granted or not needed on this device.
 * openPermission chains four of these steps in order: float window, usage access, notification
 * access, power list. Each step starts from the previous step's success callback. On the first
 * failure, or after the last step, it records a summary through the swipe config manager and
 * passes the result to the caller.
 */
package com.alterel.permission;

import android.content.Context;
import android.os.Build;

import com.alterel.configmanager.ConfigManagerController;
import com.alterel.curlfloat.MiuiHelper;
import com.alterel.curlfloat.util.system.PhoneModelUtils;
import com.alterel.curlfloat.util.system.UsageStatsManagerUtils;
import com.alterel.permission.requester.PowerListPermissionRequester;
import com.dalrerio.swiper.R;
import com.dalrerio.swiper.notify.NotificationServiceUtil;
import com.garrozo.MoEnvContextUtil;

import java.lang.ref.WeakReference;

public class SwipePermissionRequesterUtils {
    /**
     * Only MIUI and EMUI devices are actually checked; every other device reports true, which
     * makes openPermission skip the notification step there.
     */
    public static boolean isNotificationServiceEnable(Context ctx)
    {
        boolean bEnable = true;
        if (MiuiHelper.isMiui() || PhoneModelUtils.isEMUI()) {
            bEnable = NotificationServiceUtil.IsNotificationServiceEnable(ctx);
        }
        return bEnable;
    }

    /**
     * Otherwise requests type 2 with moduleFrom 3, the caller's from as detailFrom, and a
     * localized title for the guide animation. The callback may be null on the fast path and is
     * handed on unchanged to the requester.
     */
    public static void openUsageAccessPermission(Context ctx, int from, CmPermissionManager.IPermissionRequestCallback callback) {
        if (UsageStatsManagerUtils.isUsageStatsEnable()) {
            if(null != callback) {
                callback.onFinish(true);
            }
            return;
        }

        PermissionParas permissionParas = new PermissionParas();
        permissionParas.moduleFrom = 3;
        permissionParas.detailFrom = from;
        permissionParas.animatorTitle = ctx.getString(R.string.cmswipe_usage_access_permission_title);
        CmPermissionManager.createRequester(ctx, (byte) 2).request(permissionParas, callback);
    }

    /**
     * The check uses MoEnvContextUtil's context, not ctx. When the phone does not close the window
     * permission, it counts as granted. Type 7 is one of the five types that map to the
     * float-window requester.
     */
    public static void openFloatWindowPermission(final Context ctx, int from, CmPermissionManager.IPermissionRequestCallback callback) {
        if(!PhoneModelUtils.isWindowAlterCloseByPhone(MoEnvContextUtil.getContext())) {
            if(null != callback) {
                callback.onFinish(true);
            }
            return;
        }

        PermissionParas permissionParas = new PermissionParas();
        permissionParas.moduleFrom = 3;
        permissionParas.detailFrom = from;
        CmPermissionManager.createRequester(ctx, (byte) 7).request(permissionParas, callback);
    }

    /**
     * Unlike isNotificationServiceEnable, this checks the notification service on every device,
     * not only on MIUI or EMUI.
     */
    public static void openNotifycationAccessPermission(Context ctx, int from, CmPermissionManager.IPermissionRequestCallback callback)
    {
        if(NotificationServiceUtil.IsNotificationServiceEnable(MoEnvContextUtil.getContext())) {
            if(null != callback) {
                callback.onFinish(true);
            }
            return;
        }

        PermissionParas permissionParas = new PermissionParas();
        permissionParas.moduleFrom = 3;
        permissionParas.detailFrom = from;
        CmPermissionManager.createRequester(ctx, (byte) 9).request(permissionParas, callback);
    }

    /**
     * Below API 22 success is reported without asking. From 22 on, the type 8 requester is always
     * launched, with no check for an existing grant.
     */
    public static void openModifySysSettingsPermission(final Context ctx, int from, CmPermissionManager.IPermissionRequestCallback callback) {
        if(Build.VERSION.SDK_INT<22) {
            if(null != callback) {
                callback.onFinish(true);
            }
        } else {
            PermissionParas permissionParas = new PermissionParas();
            permissionParas.moduleFrom = 3;
            permissionParas.detailFrom = from;
            CmPermissionManager.createRequester(ctx, (byte) 8)
                    .request(permissionParas, callback);
        }
    }

    public static void openPowerListPermission(final Context ctx, int from, CmPermissionManager.IPermissionRequestCallback callback) {
        if( !PowerListPermissionRequester.isSupportPowerList(ctx)) {
            if(null != callback) {
                callback.onFinish(true);
            }
            return;
        }

        // A stored flag, not the device state, decides whether power-list access was already
        // handled.
        if( ConfigManagerController.getInstance().getSwipeConfigManager().isPowerListPermissionOpened()) {
            if(null != callback) {
                callback.onFinish(true);
            }
            return;
        }

        // The flag is stored before the request runs, so every later call reports success at once,
        // whatever the outcome of this request.
        ConfigManagerController.getInstance().getSwipeConfigManager().setPowerListPermissionOpened(true);

        PermissionParas permissionParas = new PermissionParas();
        permissionParas.moduleFrom = 3;
        permissionParas.detailFrom = from;
        CmPermissionManager.createRequester(ctx, (byte) 10)
                .request(permissionParas, callback);
    }

    /**
     * Only types 2, 7, 8, 9 and 10 do anything. Any other value, including 3 to 6 which
     * createRequester would accept, is ignored and the callback is never called.
     */
    public static void openPermissionByType(final Context ctx, int permission_type, int from, CmPermissionManager.IPermissionRequestCallback callback) {

        switch (permission_type) {
            case 2:
                openUsageAccessPermission(ctx, from, callback);
                break;
            case 10:
                openPowerListPermission(ctx, from, callback);
                break;
            case 9:
                openNotifycationAccessPermission(ctx, from, callback);
                break;
            case 7:
                openFloatWindowPermission(ctx, from, callback);
                break;
            case 8:
                openModifySysSettingsPermission(ctx, from, callback);
                break;
            default:
                break;
        }
    }

    //依次打开悬浮窗、使用情况访问、通知访问、电源白名单权限
    public static void openPermission(Context ctx_, final int from, final CmPermissionManager.IPermissionRequestCallback callback) {
        // Every callback checks this reference before going on, so once the context has been
        // collected the chain ends without calling callback.
        final WeakReference<Context> mWeak= new WeakReference<Context>(ctx_);

        // The need values use 2 for needed and 1 for not needed: usage access above API 21, float
        // window when the phone closes it, notification access on MIUI or EMUI, power list when
        // supported.
        final int needusage = Build.VERSION.SDK_INT > 21 ? 2 : 1;
        final int needfloat =  PhoneModelUtils.isWindowAlterCloseByPhone(ctx_)? 2 : 1;
        final int needauto = MiuiHelper.isMiui() || PhoneModelUtils.isEMUI() ?  2 : 1;
        final int needpower =  PowerListPermissionRequester.isSupportPowerList(ctx_)? 2 : 1;

        // The has values are a snapshot taken before any screen opens. For example, hasusage is 1
        // when usage stats are already enabled, while hasauto is 2 when the notification service
        // is already on.
        final int hasusage =  UsageStatsManagerUtils.isUsageStatsEnable()? 1 : 2;
        final int hasfloat =  PhoneModelUtils.isWindowAlterCloseByPhone(ctx_)? 2 : 1;
        final int hasauto =  isNotificationServiceEnable(ctx_)? 2 : 1;
        final int haspower =  !PowerListPermissionRequester.isSupportPowerList(ctx_)  ? 1 : 2;

        // The float window is step one; if it is refused, the chain records outcome 11 and stops.
        openFloatWindowPermission(ctx_, from, new CmPermissionManager.IPermissionRequestCallback() {
            @Override
            public void onFinish(boolean bSuccess) {
                if(null==mWeak.get()) return;
                if(bSuccess) {
                    openUsageAccessPermission(mWeak.get(), from, new CmPermissionManager.IPermissionRequestCallback() {
                        @Override
                        public void onFinish(boolean bSuccess) {
                            if(null==mWeak.get()) return;
                            if(bSuccess) {
                                // This runs on MoEnvContextUtil's handler. If the notification
                                // service is already on by then, the notification step is skipped
                                // and the chain goes straight to power list.
                                MoEnvContextUtil.getHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(!isNotificationServiceEnable(mWeak.get())) {
                                            openNotifycationAccessPermission(mWeak.get(), from, new CmPermissionManager.IPermissionRequestCallback() {
                                                @Override
                                                public void onFinish(boolean bSuccess) {
                                                    if(null==mWeak.get()) return;
                                                    if(bSuccess) {
                                                        openPowerListPermission(mWeak.get(), from, new CmPermissionManager.IPermissionRequestCallback() {
                                                            @Override
                                                            public void onFinish(boolean bSuccess) {
                                                                if(null==mWeak.get()) return;
                                                                if (bSuccess) {
                                                                    // The last argument marks where the chain ended: 11
                                                                    // means float window failed, 12 usage access failed,
                                                                    // 13 notification access failed, 14 power list
                                                                    // failed, and 21 means the power-list step
                                                                    // succeeded.
                                                                    ConfigManagerController.getInstance().getSwipeConfigManager().iswipe_permission_total(needusage, needfloat
                                                                            , needauto, needpower, hasusage, hasfloat, hasauto, haspower, 21);
                                                                } else {
                                                                    ConfigManagerController.getInstance().getSwipeConfigManager().iswipe_permission_total(needusage, needfloat
                                                                            , needauto, needpower, hasusage, hasfloat, hasauto, haspower, 14);
                                                                }
                                                                // The callback is called here with no null check,
                                                                // unlike in the single-permission helpers, so
                                                                // openPermission needs a non-null callback.
                                                                callback.onFinish(bSuccess);
                                                            }
                                                        });
                                                    } else {
                                                        ConfigManagerController.getInstance().getSwipeConfigManager().iswipe_permission_total(needusage, needfloat
                                                                , needauto, needpower, hasusage, hasfloat, hasauto, haspower, 13);
                                                        callback.onFinish(bSuccess);
                                                    }
                                                }
                                            });
                                        } else {
                                            openPowerListPermission(mWeak.get(), from, new CmPermissionManager.IPermissionRequestCallback() {
                                                @Override
                                                public void onFinish(boolean bSuccess) {
                                                    if(null==mWeak.get()) return;
                                                    if (bSuccess) {
                                                        ConfigManagerController.getInstance().getSwipeConfigManager().iswipe_permission_total(needusage, needfloat
                                                                , needauto, needpower, hasusage, hasfloat, hasauto, haspower, 21);
                                                    } else {
                                                        ConfigManagerController.getInstance().getSwipeConfigManager().iswipe_permission_total(needusage, needfloat
                                                                , needauto, needpower, hasusage, hasfloat, hasauto, haspower, 14);
                                                    }
                                                    callback.onFinish(bSuccess);
                                                }
                                            });
                                        }
                                    }
                                }, 100);//延迟一段时间后再进行判断
                            } else {
                                // Usage access was refused, so outcome 12 is recorded before the
                                // chain ends.
                                ConfigManagerController.getInstance().getSwipeConfigManager().iswipe_permission_total(needusage, needfloat
                                        , needauto, needpower, hasusage, hasfloat, hasauto, haspower, 12);
                                callback.onFinish(bSuccess);
                            }
                        }
                    });
                } else {
                    ConfigManagerController.getInstance().getSwipeConfigManager().iswipe_permission_total(needusage, needfloat
                            , needauto, needpower, hasusage, hasfloat, hasauto, haspower, 11);
                    callback.onFinish(bSuccess);
                }
            }
        });
    }


}
