/*
 * Runs one memory clean. It first requires a registered listener and a gap of at least 10 seconds
 * since the last clean. It then asks the system to end background processes of every package
 * except this app's own, and measures available memory before and after. The gain goes to the
 * listener and into a ProcessCleanModel, and on success the finish time is stored under
 * task_cleartime through the same config manager that the throttle reads. setMemoryCleanCallBack
 * must come before startClean, or the run ends as FAIL with no callback.
 */
package com.dalrerio.swipe.clean;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.alterel.configmanager.SwipeConfigManagerInterface;
import com.dalrerio.swipe.SwipeApplication;
import com.dalrerio.swipe.configmanager.ServiceConfigManager;

import java.util.List;

public class SwipeClean {
    private SwipeConfigManagerInterface.ProcessCleanListener mMemoryCleanCallback;
    /**
     * Bytes gained by the last run; getCleanSize hands the value out once and then resets it to 0.
     */
    private long mCleanSize;
    private long mPreClearMemory = 0;
    private long mFinishClearMemory = 0;
    private long mEngineClearMemory = 0;
    private int mClearCount = 0;
    ActivityManager mActivityManager = (ActivityManager) SwipeApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
    private ProcessCleanModel mReturnModel = new ProcessCleanModel();

    public long getCleanSize() {
        long retval = mCleanSize;
        mCleanSize = 0;
        return retval;
    }

    public SwipeClean() {
        super();
        initDetectService();
    }

    private void initDetectService() {
    }

    public void startClean() {
        mCleanSize = 0;
        if (mMemoryCleanCallback == null) {
            Log.v("##########", "mMemoryCleanCallback is null, returning...");
            mReturnModel.setResultCode(ProcessCleanModel.CLEAN_RESULT.FAIL);
            return;
        }
        // abs measures the distance either way, so a stored time within 10 s before or after now
        // blocks the run; e.g. a clean 4 s ago gives 4000 < 10000, so the result is TIMELIMIT and
        // finishClean(0).
        long lastCleanTime = Math.abs(System.currentTimeMillis() - getClearTime());
        if (lastCleanTime < 10 * 1000) {
            mReturnModel.setResultCode(ProcessCleanModel.CLEAN_RESULT.TIMELIMIT);
            Log.v("##########", "clean too frequently, returning...");
            mMemoryCleanCallback.finishClean(0);
            return;
        }

        // The baseline is read before any kill so that the difference reflects only this run.
        mPreClearMemory = ProcessInfoHelper.getAvailableMemoryByte();
        mEngineClearMemory = 0;
        Log.v("##########", "start scan...");
        List<ActivityManager.RunningAppProcessInfo> processes = mActivityManager.getRunningAppProcesses();
        if (processes == null || processes.isEmpty()) {
            mReturnModel.setResultCode(ProcessCleanModel.CLEAN_RESULT.ZERO_PROCESS);
            mMemoryCleanCallback.finishClean(0);
            return;
        }
        // Background processes of every other app are ended; the system spares foreground ones.
        String ownPackage = SwipeApplication.getAppContext().getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Each package of each process is handled separately, so a package listed in several
            // processes is asked and counted several times.
            for (String pkg : process.pkgList) {
                if (!ownPackage.equals(pkg)) {
                    mActivityManager.killBackgroundProcesses(pkg);
                    mClearCount++;
                }
            }
        }
        mFinishClearMemory = ProcessInfoHelper.getAvailableMemoryByte();
        // Clamped at 0 because other apps can take memory meanwhile; e.g. 1.2 GB before and 1.1 GB
        // after gives 0, not a negative size.
        mCleanSize = Math.max(0, mFinishClearMemory - mPreClearMemory);
        mReturnModel.setKillProcessesCount(mClearCount);
        mReturnModel.setReleaseMemory(mCleanSize);
        mReturnModel.setResultCode(ProcessCleanModel.CLEAN_RESULT.SUCCESS);
        // The time is saved only here, so FAIL, TIMELIMIT and ZERO_PROCESS runs do not restart the
        // 10 s window.
        ServiceConfigManager.getInstanse(SwipeApplication.getAppContext()).setLongValue("task_cleartime", System.currentTimeMillis());
        mMemoryCleanCallback.finishClean(mCleanSize);
    }

    private long getClearTime() {
        return ServiceConfigManager.getInstanse(SwipeApplication.getAppContext()).getLastCleanTime();
    }

    public void setMemoryCleanCallBack(SwipeConfigManagerInterface.ProcessCleanListener memoryCleanCallback) {
        this.mMemoryCleanCallback = memoryCleanCallback;
    }

}
