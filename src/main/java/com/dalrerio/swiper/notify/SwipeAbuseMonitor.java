/*
 * Watches top-activity changes and, a second after each one, may show a swipe tip window for the
 * app now in front. monitorNotify records the latest top package and posts probeTopPkgWindow on
 * the main looper. The probe reads whatever package is current when it runs and shows the tip only
 * when the empty-view reminder is on, SwipeAbuseConfig allows a tip for that package, and the
 * config manager does not list it as free of interference. Registration happens in onCreate and is
 * undone in onDestroy.
 */
package com.dalrerio.swiper.notify;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alterel.configmanager.ConfigManagerController;
import com.alterel.configmanager.SwipeConfigManagerInterface;
import com.alterel.ui.swipe.SwipeAbuseTipWindow;
import com.dalrerio.swiper.SwiperService;
import com.dalrerio.swiper.service.base.IServiceComponent;
import com.dalrerio.swiper.service.base.ServiceWithComponent;
import com.system.MonitorManager;

import java.util.List;

public class SwipeAbuseMonitor extends IServiceComponent.AbsServiceComponent implements MonitorManager.IMonitor {

    private Context mContext;
    private boolean mbHasOp = false;
    private String mCurrentTop = "";
    private int mNoOpCnt = 0;
    private String mLauncherPkg = "";
    /**
     * Set in onCreate, so probes need onCreate to have run first.
     */
    private SwipeAbuseConfig mConfig;
    /**
     * Probes are posted to the main looper, so they run on the UI thread whatever thread delivers
     * the notifications.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public SwipeAbuseMonitor(ServiceWithComponent ctx) {
        super(ctx);
        mContext = ctx;
    }

    @Override
    public void onCreate() {
        Log.e("SwipeAbuseMonitor","start");
        mConfig = SwipeAbuseConfig.getInstance();
        MonitorManager.getInstance().addMonitor(MonitorManager.TYPE_TOP_ACTIVITY_CHANGE, this, 1342177279);
    }

    @Override
    public void onDestroy() {
        MonitorManager.getInstance().removeMonitor(MonitorManager.TYPE_TOP_ACTIVITY_CHANGE, this);
    }

    @Override
    public void onStartCommand(Intent intent, int flags, int startId) {

    }
    // 如果ConfigManager里有这个APP，不弹出tip
    private boolean IsSwipeWillWorkInApp(String top){
        SwipeConfigManagerInterface mSwipeCfg = ConfigManagerController.getInstance().getSwipeConfigManager();
        // With no config manager, or an empty or missing list, the tip is allowed; only a listed
        // package blocks it.
        if(mSwipeCfg == null ){
            return true;
        }
        List<String> freeinf = mSwipeCfg.getSwipeMsgFreeInterfere();
        if(freeinf!= null && freeinf.size() > 0){
            return !freeinf.contains(top);
        }else{
            return true;
        }
    }

    // 滑屏空状态提醒是否开启，true为开启
    public boolean IsSwipeEmptyWorking() {
        // Casts the host to SwiperService, so this component must be hosted by one.
        return ((SwiperService) mContext).IsNeedShowEmptyView();

    }

    @Override
    public int monitorNotify(int nTypeId, Object obj, Object extra) {

        String newTop = (String) obj;
        Log.e("TopActivity","-" + newTop);

        // 如果是本包，直接忽略。
        if (newTop != null && !TextUtils.isEmpty(newTop) && ("com.dalrerio.swipe").equals(newTop)) {
            // Clearing the current package makes any probe still pending return early.
            mCurrentTop = "";
        } else {
            if (!mCurrentTop.equals(newTop)) {
                mNoOpCnt = 0;
            }
            mCurrentTop = newTop;

            // Each notification posts its own probe, so several quick switches give several
            // probes, all reading the latest mCurrentTop.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    probeTopPkgWindow();
                }
            }, 1000);
        }

        return 0;
    }

    private void probeTopPkgWindow() {
        String tempPkg = mCurrentTop;
        if (TextUtils.isEmpty(tempPkg)) {
            return;
        }
        if (!IsSwipeEmptyWorking()) {
            return;
        }
        SwipeConfigManagerInterface mSwipeCfg = ConfigManagerController.getInstance().getSwipeConfigManager();
        if (null == mSwipeCfg) {
            // Unlike IsSwipeWillWorkInApp, a missing config manager here is an error rather than
            // permission to show.
            throw new RuntimeException("NOT SET ISwipeFunctionCalback");
        }
        if (mConfig.canShowTip(tempPkg) && IsSwipeWillWorkInApp(tempPkg)) {
            SwipeAbuseTipWindow.start(mContext, tempPkg,true);
        }

    }
}
