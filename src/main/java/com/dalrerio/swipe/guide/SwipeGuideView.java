package com.dalrerio.swipe.guide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alterel.curlfloat.util.system.DimenUtils;
import com.alterel.ui.floatwindow.curlitemcontroller.EmptyAppItemController;
import com.alterel.ui.floatwindow.curlitemcontroller.ItemController;
import com.dalrerio.smart.browser.free.browsing.fast.privacy.browse.R;
import com.dalrerio.swipe.util.Commons;
import com.dalrerio.swipe.widget.Wave;
import com.dalrerio.swiper.theme.flip.CurlView;
import com.dalrerio.swiper.theme.flip.FloatPage;
import com.dalrerio.swiper.theme.flip.FloatPageItemView;
import com.dalrerio.swiper.theme.flip.SwipeTitleFlagView;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class SwipeGuideView extends FrameLayout {

	
	private View mTextTip;
	private float currenTransY;
	private int mStatusTitleHeight;
	
	private boolean isSkip;
	private View mFingerGuideLayout;
	private View mViewFinger;
	private ImageView mViewleftArea, mViewRightArea;
	private TextView mTxtTips;
	
	private View mViewStep1, mViewStep2, mViewStep3, mViewStep3Anim;
	private RelativeLayout mGuideArea;
	private Context mContext;
	private View mClipEffect, mClipLayout;
	private View mSkipView;
	
	private ISwipeGuideObserver mGuideClickObserver;
	private Bitmap mBmpCache;
	
	private CurlView mCurlView;
	private FloatPage mPageView;
	private Wave  wave;
	private SwipeTitleFlagView mTitleFlagView;
	long time_anim = 600;
	private ArrayList<ItemController> mRecentPageItems = new ArrayList<ItemController>();
	private ArrayList<ItemController> mToolsPageItems = new ArrayList<ItemController>();
	private int mScreenWidth;
	private int mScreenHeight;
	private boolean mIsStarted = false;
	private boolean isGuideFinished = false;
	
	public SwipeGuideView(Context context) {
		super(context);
		mContext = context;
		mScreenWidth = DimenUtils.getScreenWidth(context);
		mScreenHeight = DimenUtils.getScreenHeight(context);
		init();
	}

	public SwipeGuideView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public SwipeGuideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public void setSwipeGuideObserver(ISwipeGuideObserver observer) {
		mGuideClickObserver = observer;
	}
	
	public ISwipeGuideObserver getSwipeGuideObserver() {
		return mGuideClickObserver;
	}
	
	public static interface ISwipeGuideObserver{
		void onSwipeGuideStartClick();
		void onSwipeGuideEnterMainClick();
	}
	FloatPageItemView itemView = null;
	Context getContext2() {
		return super.getContext();
	}
	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.cmswipe_fragment_swipe_guide, this);
		mSkipView = findViewById(com.dalrerio.browser.R.id.cmswipe_guide_skip);
		
		mViewStep1 = findViewById(com.dalrerio.browser.R.id.cmswipe_guide_layout_1);
		mViewStep2 = findViewById(com.dalrerio.browser.R.id.cmswipe_guide_layout_2);
		mViewStep3 = findViewById(com.dalrerio.browser.R.id.cmswipe_guide_layout_3);
		mGuideArea = (RelativeLayout) findViewById(com.dalrerio.browser.R.id.cmswipe_guide_area);
		mViewStep1.setVisibility(INVISIBLE);
		mViewStep2.setVisibility(INVISIBLE);
		mViewStep3.setVisibility(INVISIBLE);
		mViewStep3Anim = findViewById(com.dalrerio.browser.R.id.cmswipe_guide_anim_layout_3);

		setupGuideView1();
		setupGuideView2();
		setupGuideView3();
		
	}
	
	private void startStep3() {
		if (mBmpCache != null && !mBmpCache.isRecycled()) {
			mBmpCache.recycle();
		}
		mSkipView.setVisibility(View.GONE);
		mViewStep3.setVisibility(View.VISIBLE);
		mViewStep1.setVisibility(View.INVISIBLE);
		mGuideArea.setVisibility(View.INVISIBLE);
		mViewStep2.setVisibility(View.INVISIBLE);
		stopCurlView();

		final View logo = findViewById(com.dalrerio.browser.R.id.cmswipe_guide_txt_logo);
		final View desc = findViewById(com.dalrerio.browser.R.id.cmswipe_guide_txt_desc);
		final View btn_enable = findViewById(com.dalrerio.browser.R.id.cmswipe_guide_btn_enable);

		final View reply = findViewById(com.dalrerio.browser.R.id.cmswipe_swipe_guide_replay_button);
		reply.setClickable(true);


		logo.setAlpha(0.0f);
		logo.animate().alpha(1.0f)
				.setStartDelay(400)
				.setDuration(600)
				.start();

		desc.setAlpha(0.0f);
		desc.animate().alpha(1.0f)
				.setStartDelay(400)
				.setDuration(600)
				.start();

		btn_enable.setAlpha(0.0f);
		btn_enable.animate()
				.alpha(1.0f)
				.setStartDelay(400)
				.setDuration(600)
				.start();

		reply.setAlpha(0.0f);
		reply.setClickable(true);
		reply.setVisibility(View.VISIBLE);
		reply.animate()
				.alpha(1.0f)
				.setStartDelay(400)
				.setDuration(600)
				.start();
        this.findViewById(com.dalrerio.browser.R.id.cmswipe_layout_swipe_enter_direct).setVisibility(View.GONE);
		setGuideAnimFinished(true);
	}

	public void setGuideAnimFinished(boolean isFinish) {
		isGuideFinished = isFinish;
	}

	private void stopCurlView() {
		if (mCurlView != null && mIsStarted) {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mCurlView.setVisibility(View.INVISIBLE);
				}
			},100);
			mCurlView.onPause();
			mIsStarted = false;
		}
	}

	private void setupGuideView1(){
		isSkip = false;
		mFingerGuideLayout = findViewById(com.dalrerio.browser.R.id.cmswipe_finger_guide_area);
		mViewleftArea = (ImageView) findViewById(com.dalrerio.browser.R.id.cmswipe_img_swipe_guide_left_area);
		mViewRightArea = (ImageView) findViewById(com.dalrerio.browser.R.id.cmswipe_img_swipe_guide_right_area);
		mViewFinger = findViewById(com.dalrerio.browser.R.id.cmswipe_img_swipe_finger);
		mClipLayout = findViewById(com.dalrerio.browser.R.id.cmswipe_clip_effect_layout);
		mClipEffect = findViewById(com.dalrerio.browser.R.id.cmswipe_clip_effect_img);
		mTxtTips = (TextView) findViewById(com.dalrerio.browser.R.id.cmswipe_txt_swipe_tip);
		mTxtTips.setVisibility(INVISIBLE);
		mTxtTips.setText(R.string.cmswipe_swipe_again);
		mViewRightArea.setRotationY(180);
		mTextTip= findViewById(com.dalrerio.browser.R.id.cmswipe_tips);
		currenTransY=mTextTip.getTranslationY();

	}
	private void setupGuideView2(){
		mCurlView = (CurlView) findViewById(com.dalrerio.browser.R.id.cmswipe_curl);
		mCurlView.setAnimationTime(600);
		mPageView = (FloatPage) findViewById(com.dalrerio.browser.R.id.cmswipe_my_view);
		wave = (Wave)findViewById(com.dalrerio.browser.R.id.mywave);
		mPageView.setVisibility(INVISIBLE);
		mPageView.setBackgroundColor(Color.RED);

		mPageView.startFromLeft(true);
		mTitleFlagView = (SwipeTitleFlagView) findViewById(com.dalrerio.browser.R.id.title_flag);
		mCurlView.post(new Runnable() {
			@Override
			public void run() {
				int curlviewWidth = mCurlView.getWidth();
				int CurlviewHeight = mCurlView.getHeight();
				int screenHeight = getScreenHeight();
				statusTitleHeight = mStatusTitleHeight ;
				navigationBarHeight = screenHeight - statusTitleHeight	- mViewStep2.getHeight() ;
				CurlviewHeight = screenHeight - navigationBarHeight*2 ;
				mTitleFlagView.setData(curlviewWidth * 0.93f,
						CurlviewHeight * 1.06f, true);
			}

		});


	}
	private void setupGuideView3(){
		findViewById(com.dalrerio.browser.R.id.cmswipe_guide_btn_enable).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mGuideClickObserver != null) {
					mGuideClickObserver.onSwipeGuideStartClick();
				}
			}
		});
		findViewById(com.dalrerio.browser.R.id.cmswipe_layout_swipe_enter_direct).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mGuideClickObserver != null) {
					if (Commons.isGetUsageStats() && Commons.isFloatWindowServiceEnable()) {
						mGuideClickObserver.onSwipeGuideEnterMainClick();
					} else {
						skip();
					}
				}
			}
		});
		findViewById(com.dalrerio.browser.R.id.cmswipe_txt_swipe_enter_direct).setOnClickListener(null);
		findViewById(com.dalrerio.browser.R.id.cmswipe_txt_swipe_enter_direct).setClickable(false);
		findViewById(com.dalrerio.browser.R.id.cmswipe_img_line_swipe_enter_direct).setOnClickListener(null);
		findViewById(com.dalrerio.browser.R.id.cmswipe_img_line_swipe_enter_direct).setClickable(false);
	}

	public void skip() {
		isSkip = true;
		mSkipView.setVisibility(View.GONE);
		startStep3();
	}

	private ItemController getBlankItem() {
		EmptyAppItemController item = new EmptyAppItemController(false, 2);
		item.setPositionId(4);
		return item;
	}
	
	public void setEditMode(boolean enable) {
		if (mRecentPageItems == null || mRecentPageItems.isEmpty()) {
			return;
		}
		
		for (ItemController item:mRecentPageItems) {
			item.setEditMode(enable);
		}
	}

	private int statusTitleHeight;
	private int navigationBarHeight;
	public void setStatusTitleHeight(int statusTitleHeight) {
		this.mStatusTitleHeight = statusTitleHeight;
	}
	private int getScreenHeight() {
		Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		@SuppressWarnings("rawtypes")
		Class c;
		try {
			c = Class.forName("android.view.Display");
			@SuppressWarnings("unchecked")
			Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
			method.invoke(display, dm);
			return dm.heightPixels;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

}
