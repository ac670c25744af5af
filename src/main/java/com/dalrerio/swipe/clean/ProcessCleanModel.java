/*
 * Serializable record of one cleaning run: an outcome code, the number of packages asked to end,
 * and the memory gained, filled in by the cleaner before it notifies its listener.
 */
package com.dalrerio.swipe.clean;

import java.io.Serializable;

public class ProcessCleanModel implements Serializable {
    private static final long serialVersionUID = -2089291366515665201L;
    /**
     * Stays UNKNOW until a run sets a real outcome.
     */
    private CLEAN_RESULT mResultCode = CLEAN_RESULT.UNKNOW;
    private int mKillProcessesCount;
    /**
     * Held as a float, though the cleaner computes it as a whole byte difference and passes that
     * long in.
     */
    private float mReleaseMemory;

    public static enum CLEAN_RESULT {
        UNKNOW,         //未知
        FAIL,           //失败,没有回调
        TIMELIMIT,      //清理间隔过短
        ZERO_PROCESS,   //没有进程列表
        SUCCESS         //成功
    }

    public CLEAN_RESULT getResultCode() {
        return mResultCode;
    }

    public void setResultCode(CLEAN_RESULT setResultCode) {
        this.mResultCode = setResultCode;
    }

    public int getKillProcessesCount() {
        return mKillProcessesCount;
    }

    public void setKillProcessesCount(int killProcessesCount) {
        this.mKillProcessesCount = killProcessesCount;
    }

    public float getReleaseMemory() {
        return mReleaseMemory;
    }

    public void setReleaseMemory(float releaseMemory) {
        this.mReleaseMemory = releaseMemory;
    }
}
