/*
 * Lazily created singleton that forwards requests for top apps to a registered OnSwipeGetTop
 * listener. When no listener is set, loadFromCM answers right away with an empty string through
 * the callback.
 */
package com.alterel.ui.app.task;

import com.alterel.ui.floatwindow.curlmanager.FloatAppManager;

public class CMTopAppLoader {

    public interface OnSwipeGetTop {
        void getTop(int num, FloatAppManager.OnGetFrequenceApps onGetFrequenceApps);
    }

    private static CMTopAppLoader sInstance = null;
    private OnSwipeGetTop mOnSwipeGetTopListener;

    private CMTopAppLoader() {
    }

    public static synchronized CMTopAppLoader getInstance() {
        if (sInstance == null) {
            sInstance = new CMTopAppLoader();
        }
        return sInstance;
    }

    public synchronized void loadFromCM(int i, FloatAppManager.OnGetFrequenceApps onGetFrequenceApps) {
        if (this.mOnSwipeGetTopListener != null) {
            this.mOnSwipeGetTopListener.getTop(i, onGetFrequenceApps);
        } else {
            onGetFrequenceApps.onGetApps("");
        }
    }

}
