/*
 * Runs inside the swiper service as a component that shows a full-screen tip naming an app, built
 * from the package and game flag carried by the start intent. The static start method sends an
 * intent with ACTION_SHOW_ABUSE_TIP to SwiperService unless the search page is on top, and
 * onStartCommand builds the overlay only when none is showing. OK adds the package to a
 * free-interfere list, Cancel records a last-tip time, and the backdrop needs two taps to close;
 * each close reports an event with the package.
 */
package com.alterel.ui.swipe;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.alterel.configmanager.ConfigManagerController;
import com.alterel.info.InfoManager;
import com.dalrerio.swiper.R;
import com.dalrerio.swiper.SwiperService;
import com.dalrerio.swiper.notify.SwipeAbuseConfig;
import com.dalrerio.swiper.service.base.IServiceComponent;
import com.dalrerio.swiper.service.base.ServiceWithComponent;

public class SwipeAbuseTipWindow extends IServiceComponent.AbsServiceComponent
		implements
			View.OnClickListener {
	private Context mContext;
	private View mRootView;
	private String mPkg;
    private boolean mbIsGame;
	WindowManager mWindowManager;

	private static String ACTION_SHOW_ABUSE_TIP = "com.alterel.magurad_show_abuse_tip";

	@Override
    public void onCreate() { }

	@Override
	public void onDestroy() {
		finish();
	}

    /**
     * Tracks backdrop taps: the first tap sets it, and the second closes the window and clears it.
     */
    private boolean hasClickOnce;
	@Override
	public void onStartCommand(Intent intent, int flags, int startId) {

        if (null == intent) return;
		String action = intent.getAction();
		if(ACTION_SHOW_ABUSE_TIP.equals(action)) {

			// While a tip is showing, further start intents are ignored instead of stacking
			// windows.
			if (mRootView == null) {
				init(intent);
			}
		}
	}
	private void addView(View view) {
		WindowManager.LayoutParams p = new WindowManager.LayoutParams();
		p.width = WindowManager.LayoutParams.MATCH_PARENT;
		p.height = WindowManager.LayoutParams.MATCH_PARENT;
		p.format = PixelFormat.RGBA_8888;
		if (Build.VERSION.SDK_INT > 19 && Build.VERSION.SDK_INT < 24) {
			p.type = WindowManager.LayoutParams.TYPE_TOAST;
		} else if (Build.VERSION.SDK_INT >= 26) {
			p.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		} else {
			p.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		}
		p.gravity = Gravity.LEFT|Gravity.TOP;
		// Unlike the auto-start tip, no window flags are set here, so this overlay is focusable
		// and touch-modal.
		p.flags = 0;
		try {
			mWindowManager.addView(view,p);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	View findViewById(int id){
		return mRootView.findViewById(id);
	}
	private void init(Intent intent) {
		mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		mRootView = View.inflate(mContext, R.layout.activity_swipe_abuse_tips, null);

		TextView msgTv = (TextView) findViewById(R.id.text);

		PackageManager pm = mContext.getPackageManager();
		try {
			mPkg = intent.getStringExtra("extra_pkg");
			mbIsGame = intent.getBooleanExtra("extra_game", false);
			// Any failure here, such as a missing extra or a package that is not installed, logs
			// and closes; mRootView is already set, so finish clears it and the next start intent
			// can try again.
			ApplicationInfo pInfo = pm.getApplicationInfo(mPkg, 0);
			String appName = pm.getApplicationLabel(pInfo).toString();
			String msg = mContext.getResources().getString(
					R.string.swipe_abuse_tip_msg_r1, appName);
			msgTv.setText(Html.fromHtml(msg));
		} catch (Exception e) {
			e.printStackTrace();
			finish();
			return;
		}

		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		findViewById(R.id.rootview).setOnClickListener(this);
		addView(mRootView);
		InfoManager.getInstance().getOperateInfoListener().cm_iswipe_missbehavior(mPkg, 0, 1);
	}

	private void finish() {
		if(mRootView != null ) {
			try {
				// Removing a view that was never added throws, and the catch keeps finish usable
				// after a failed init.
				mWindowManager.removeView(mRootView);
			}catch (Exception e){
				e.printStackTrace();
			}
			mRootView = null;
		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_ok) {
			ConfigManagerController.getInstance().getSwipeConfigManager().addFreeInterferePkg(mPkg);
			Toast.makeText(mContext,
					R.string.swipe_abuse_tip_toast, Toast.LENGTH_SHORT).show();
			finish();
			InfoManager.getInstance().getOperateInfoListener().cm_iswipe_missbehavior(mPkg, 1, 0);
			
		} else if (v.getId() == R.id.btn_cancel) {
			// Cancel records the current time with the third argument true.
			SwipeAbuseConfig.getInstance().setPkgLastTipTick(mPkg, System.currentTimeMillis(),true);
			finish();
			InfoManager.getInstance().getOperateInfoListener().cm_iswipe_missbehavior(mPkg, 2, 0);
		} else if (v.getId() == R.id.rootview) {
            // Every backdrop tap refreshes the last-tip time, passing the game flag as the third
            // argument, even on the tap that does not close.
            if (mbIsGame) {
				SwipeAbuseConfig.getInstance().setPkgLastTipTick(mPkg, System.currentTimeMillis(),true);
            } else {
				SwipeAbuseConfig.getInstance().setPkgLastTipTick(mPkg, System.currentTimeMillis(),false);
            }
			if (hasClickOnce) {
				finish();
				InfoManager.getInstance().getOperateInfoListener().cm_iswipe_missbehavior(mPkg, 3, 0);
				hasClickOnce = false;
			} else {
				hasClickOnce = true;
			}
		}
	}

	public SwipeAbuseTipWindow(ServiceWithComponent service) {
		super(service);
		mContext = service;
	}

	/**
	 * Static entry point: it checks the search page first, then packs the package and game flag as
	 * extras that init reads back.
	 */
	public static void start(Context context, String pkg, boolean isGame) {
		// 搜索页在前台时不显示
		if (ConfigManagerController.getInstance().
				getSwipeConfigManager().isSwipeSearchActivityOnTop()) {
			return;
		}
		Intent start = new Intent(context,SwiperService.class);
		start.setAction(ACTION_SHOW_ABUSE_TIP);
		start.putExtra("extra_pkg", pkg);
		start.putExtra("extra_game", isGame);
		ConfigManagerController.startSwipeByIntent(context, start);
	}

}
