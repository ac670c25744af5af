/*
 * Adds back-key handling and delayed posting to PopWindow. onKey routes a back press to
 * onBackPressed, and because the default returns true the key is consumed there; subclasses
 * override it to close themselves.
 */
package com.alterel.permission.acc;

import android.support.v4.view.ViewCompat;
import android.view.KeyEvent;
import android.view.View;

import com.cm.util.CMLog;

public abstract class BasePop extends PopWindow {
    @Override
    protected boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only ACTION_DOWN of the back key counts, so the key-up event falls through to the
        // superclass.
        if (isBackPressed(event)) {
            if (onBackPressed()) {
                return true;
            }
        }
        return super.onKey(v, keyCode, event);
    }

    /**
     * 简单延迟执行一段逻辑
     * @param runnable runnable
     * @param duration 延迟时间
     */
    public void post(final Runnable runnable, final int duration) {
        if (runnable == null) {
            return;
        }

        // Does nothing when the runnable is null or no view is set yet; otherwise the runnable
        // runs on the view's animation timeline after the delay.
        if (getView() == null) {
            return;
        }
        ViewCompat.postOnAnimationDelayed(getView(), runnable, duration);
    }

    /**
     * 是否为返回键
     * @param event 事件
     * @return true, 是返回键。
     */
    public final boolean isBackPressed(KeyEvent event) {
        CMLog.d("BasePop", "isBackPressed  " + event);

        if (event == null) {
            return false;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return event.getAction() == KeyEvent.ACTION_DOWN;
        }
        return false;
    }

    public boolean onBackPressed(){
        return true;
    }
}
