package com.alterel.permission.acc;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.DecelerateInterpolator;

import com.garrozo.MoEnvContextUtil;

/**
 * Base for full-screen overlay windows added straight to the WindowManager. Subclasses inflate a
 * layout in onCreate via setContentView; the launcher then checks, adds, shows and finishes the
 * window.
 */
public abstract class PopWindow {

	private Context mContext = null;
	protected View mView = null;
	private OnKeyListener mOnKeyListener = null;
	private IPopWindowManager mManager = null;
	private boolean mIsShow = false;
	private Bundle mParams = null;
	private boolean mFinished = false;
	private LayoutParams mLayoutParams = null;
	private boolean mAnimation = true;
	private PopWindowLauncher.iWindowListener mIWListener;
	private boolean isAnimationRunning;

	protected abstract void onCreate();

	protected abstract void onDestroy();

	protected abstract void onShow();

	protected abstract void onHide();

	protected boolean onKey(View view, int keyCode, KeyEvent event) {
		return false;
	}

	public PopWindow() {
		// The context comes from MoEnvContextUtil, so a window never depends on an Activity being
		// alive.
		mContext = MoEnvContextUtil.getContext();
		mOnKeyListener = new PopWindowOnKeyListener();
	}

	protected void setListener(PopWindowLauncher.iWindowListener listener){
		this.mIWListener = listener;
	}

	/**
	 * Must be called from onCreate, because check() runs right after creat() and throws if mView
	 * is still null.
	 */
	protected void setContentView(int id) {
		mView = View.inflate(mContext, id, null);
		initView();
	}

	/**
	 * The key listener is what turns BACK into finish; an override that skips super loses that.
	 */
	protected void initView() {
		mView.setOnKeyListener(mOnKeyListener);
	}

	protected View findViewById(int id) {
		if (mView != null) {
			return mView.findViewById(id);
		}
		return null;
	}

	/**
	 * Slides the view right by its own width over 200 ms, then finishes. A second call while the
	 * slide runs is ignored, but the flag is only set in onAnimationStart, so two calls before the
	 * start both go through.
	 */
	protected void finishWithAnimation(){
		if(isAnimationRunning){
			return;
		}
		int width = mView.getWidth();
		mView.animate()
				.translationX(width)
				.setDuration(200)
				.setInterpolator(new DecelerateInterpolator())
				.setListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
						isAnimationRunning = true;
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						isAnimationRunning = false;
						finish();
					}

					@Override
					public void onAnimationCancel(Animator animation) {
						isAnimationRunning = false;
					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}
				}).start();
	}

	/**
	 * Throws NullPointerException if no manager was set, which happens only when the window was
	 * not started by the launcher.
	 */
	protected void finish() {
		mManager.finishPopWindow(this);
	}

	protected Context getContext() {
		return mContext;
	}

	protected Bundle getParams() {
		return mParams;
	}

	protected View getView() {
		return mView;
	}

	View getContentView() {
		return mView;
	}

	void creat() {
		onCreate();
	}

	/**
	 * mFinished is set first so that launcher calls arriving after this point return early instead
	 * of touching the nulled view.
	 */
	void destroy() {
		mFinished = true;
		onDestroy();
		mView = null;
		mOnKeyListener = null;
	}

	/**
	 * Manager first makes the view visible and focused; onShow then sees it on screen, and mIsShow
	 * flips last.
	 */
	void show() {
		mManager.showPopWindow(this);
		onShow();
		mIsShow = true;
	}

	void hide() {
		mManager.hidePopWindow(this);
		onHide();
		mIsShow = false;
	}

	void setManager(IPopWindowManager manager) {
		this.mManager = manager;
	}

	void setParams(Bundle params) {
		this.mParams = params;
	}

	/**
	 * Runs after creat() and before addView, so a subclass that never set a content view fails
	 * here rather than in WindowManager.
	 */
	void check() {
		if (mManager == null) {
			throw new PopWindowException("PopWindowManager cannot be null");
		}
		if (mView == null) {
			throw new PopWindowException("ContentView cannot be null");
		}
	}

	/**
	 * mLayoutParams is never assigned here, so the result is always a fresh default object.
	 */
	LayoutParams getLayoutParams() {
		if (mLayoutParams != null) {
			return mLayoutParams;
		}
		return getDefaultLayoutParams();
	}

	boolean isFinished() {
		return mFinished;
	}

	protected LayoutParams getDefaultLayoutParams() {
		LayoutParams params = new LayoutParams();
		addTranslucentFlag(params);
		// HIDE_NAVIGATION is added only on KitKat and later; below it the navigation bar stays
		// visible.
		params.systemUiVisibility =
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
						? View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
								| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
								| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						: View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
								| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;

		params.format = PixelFormat.TRANSLUCENT;
		params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		params.packageName = mContext.getPackageName();
		return params;
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void addTranslucentFlag(LayoutParams mLayoutParams){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Point point = new Point();
			WindowManager windowManager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
			Display defaultDisplay = windowManager.getDefaultDisplay();
			defaultDisplay.getRealSize(point);
			//适配全面屏手机
			mLayoutParams.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
			// The height is the longer real screen side, so the window spans the full screen in
			// either orientation. For a 1080x2340 screen this gives 2340.
			mLayoutParams.height = (point.y > point.x ? point.y : point.x);
			mLayoutParams.gravity = Gravity.TOP;
			// These assignments replace flags rather than add to them, so any flag set earlier is
			// lost.
			mLayoutParams.flags = LayoutParams.FLAG_TRANSLUCENT_NAVIGATION |
					LayoutParams.FLAG_TRANSLUCENT_STATUS |
					LayoutParams.FLAG_HARDWARE_ACCELERATED |
					LayoutParams.FLAG_DISMISS_KEYGUARD |
					LayoutParams.FLAG_SHOW_WHEN_LOCKED |
					LayoutParams.FLAG_FULLSCREEN |
					LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		} else {
			mLayoutParams.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
			mLayoutParams.height = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
			mLayoutParams.flags = LayoutParams.FLAG_HARDWARE_ACCELERATED |
					LayoutParams.FLAG_DISMISS_KEYGUARD |
					LayoutParams.FLAG_ALT_FOCUSABLE_IM;
		}
		// The launcher sets type again on the same params before addView, using the same rule.
		if(Build.VERSION.SDK_INT > 19 && Build.VERSION.SDK_INT < 24){
			mLayoutParams.type = 2005;
		}else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			mLayoutParams.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
		}else{
			mLayoutParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
		}
	}

	private class PopWindowOnKeyListener implements OnKeyListener {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			Log.e("PopWindow", "PopWindowOnKey:" + keyCode);
			// A subclass onKey returning true takes the event, and BACK handling is then skipped.
			if (PopWindow.this.onKey(v, keyCode, event)) {
				return true;
			}
			// Only ACTION_DOWN finishes, but the matching BACK ACTION_UP is also reported as
			// handled.
			if ((event.getAction() == KeyEvent.ACTION_DOWN)
					&& (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
				// The mAnimation flag picks both the enter slide and the BACK exit slide.
				if(mAnimation){
					PopWindow.this.finishWithAnimation();
				}else{
					PopWindow.this.finish();
				}
				return true;
			}
			return false;
		}
	}

	public class PopWindowException extends RuntimeException {
		public PopWindowException(Throwable e) {
			super(e);
		}

		public PopWindowException(String message) {
			super(message);
		}
	}

	boolean isNeedAnimation() {
		return mAnimation;
	}

	public void setEnterAnimation(boolean animation){
		mAnimation = animation;
	}

}
