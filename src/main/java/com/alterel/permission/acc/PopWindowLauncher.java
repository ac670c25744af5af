package com.alterel.permission.acc;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.DecelerateInterpolator;

import com.garrozo.MoEnvContextUtil;

import java.util.ArrayList;

/**
 * Lazy singleton with no locking, so getInstance is expected to be called from a single thread.
 * Windows are tracked in creation order.
 */
public class PopWindowLauncher implements IPopWindowManager {

    private WindowManager mWm = null;
    private Context mContext = null;
    private Handler mHandler = MoEnvContextUtil.getHandler();
    private static PopWindowLauncher mInstance = null;
    private ArrayList<PopWindow> mWindows = null;
    private iWindowListener mlistener;

    private PopWindowLauncher() {
        mContext = MoEnvContextUtil.getContext();
        mWm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mWindows = new ArrayList<PopWindow>();
    }

    public static PopWindowLauncher getInstance() {
        if (mInstance == null) {
            mInstance = new PopWindowLauncher();
        }
        return mInstance;
    }

    /**
     * Starts the given PopWindow without a listener.
     *
     * @param clazz
     */
    public void startPopWindow(final Class<? extends PopWindow> clazz,
                               final boolean newInstance, final Bundle params) {
        startPopWindow(clazz, newInstance, params, null);

    }

    /**
     * Everything runs on the shared handler. show() is posted a second time so that it runs after
     * addView has been processed. When newInstance is false, no window is created and nothing is
     * shown. If creation fails, the listener still gets onCreate, with null or with a window that
     * was never added.
     */
    public void startPopWindow(final Class<? extends PopWindow> clazz,
                               final boolean newInstance, final Bundle params, final iWindowListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                PopWindow window = null;
                if (newInstance) {
                    try {
                        window = (PopWindow) clazz.newInstance();
                        if (window != null) {
                            window.setManager(PopWindowLauncher.this);
                            window.setParams(params);
                            window.setListener(listener);
                            window.creat();
                            window.check();
                            View view = window.getContentView();
                            // The view is added invisible; showPopWindow makes it visible and then
                            // runs the slide.
                            view.setVisibility(View.INVISIBLE);
                            LayoutParams lp = window.getLayoutParams();
                            if (Build.VERSION.SDK_INT > 19 && Build.VERSION.SDK_INT < 24) {
                                lp.type = 2005;
                            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                lp.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
                            } else {
                                lp.type = LayoutParams.TYPE_SYSTEM_ALERT;
                            }
                            mWm.addView(view, lp);
                            view.setFocusable(true);
                            view.setFocusableInTouchMode(true);
                            mWindows.add(window);
                        }
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (listener != null) {
                        // Only the latest listener is kept. Dismiss callbacks for any window go to
                        // it.
                        mlistener = listener;
                        listener.onCreate(window);
                    }
                }
                final PopWindow finalWindow = window;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (finalWindow != null) {
                            finalWindow.show();
                        }
                    }
                });
            }
        });

    }

    @Override
    public void finishPopWindow(final PopWindow window) {
        // A first check returns early without posting. The second check inside the runnable
        // catches a window destroyed by an earlier posted finish, so a double BACK removes the
        // view only once.
        if (window.isFinished()) {
            return;
        }
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                try {

                    if (window == null) {
                        return;
                    }
                    if (window.isFinished()) {
                        return;
                    }
                    // Hide, remove, untrack, destroy is the required order: destroy nulls the view
                    // that hide and removeViewImmediate still need.
                    window.hide();
                    mWm.removeViewImmediate(window.getContentView());
                    mWindows.remove(window);
                    window.destroy();
                    callStandByDissmiss(window);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private void callStandByDissmiss(PopWindow thisWin) {
        Bundle params = thisWin.getParams();
        if (params == null) {
            return;
        }
        // A missing key reads as 0 and takes no action. Only source 4 notifies the listener, with
        // command 0.
        byte source = params.getByte("bundle_source", (byte) 0);
        switch (source) {
            case 4:
                if (mlistener != null) {
                    mlistener.onDismiss(0);
                }
            default:
                break;
        }

    }

    @Override
    public void showPopWindow(final PopWindow window) {
        if (window.isFinished()) {
            return;
        }
        final View view = window.getContentView();
        view.setVisibility(View.VISIBLE);
        if (window.isNeedAnimation()) {
            // getWidth is 0 before the first layout, so in that case the slide starts from the
            // rest position.
            view.setTranslationX(view.getWidth());
            view.animate()
                    .translationX(0f)
                    .setDuration(200)
                    .setInterpolator(new DecelerateInterpolator())
                    .start();
        }
        // Focus is cleared on every tracked window first, so the one just shown keeps the focus
        // it then requests and takes key events such as BACK.
        clearOtherFocus();
        view.requestFocus();
    }

    private void clearOtherFocus() {
        for (PopWindow window : mWindows) {
            window.getContentView().clearFocus();

        }

    }

    @Override
    public void hidePopWindow(final PopWindow window) {
        if (window.isFinished()) {
            return;
        }
        window.getContentView().setVisibility(View.GONE);
        window.getContentView().clearFocus();
    }

    public interface iWindowListener {
        void onCreate(PopWindow window);

        boolean onDismiss(int cmd);
    }


}
