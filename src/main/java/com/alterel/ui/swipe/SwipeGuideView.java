/*
 * Inflates the swipe guide layout into this FrameLayout, looks up the views for three guide steps
 * and hides the three step containers. Setup runs once, from init() in each constructor: inflate
 * first, then look up each step's views, because every lookup depends on the inflated children.
 * Only the third step reports input: its start button and direct-enter area pass clicks to the
 * observer set through setSwipeGuideObserver.
 */
package com.alterel.ui.swipe;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alterel.curlfloat.util.system.DimenUtils;
import com.alterel.ui.floatwindow.curlitemcontroller.ItemController;
import com.dalrerio.swiper.R;
import com.dalrerio.swiper.theme.flip.CurlView;
import com.dalrerio.swiper.theme.flip.FloatPage;

import java.util.ArrayList;

public class SwipeGuideView extends FrameLayout {
	private View mViewStep1;
	private View mViewStep2;
	private View mViewStep3;
	private View mViewStep3Anim;
	View mFingerGuideLayout;
	ImageView mViewRightArea;
	View mViewFinger;
	View mClipLayout;
	View mClipEffect;
	View mTxtTips;
	CurlView mCurlView;
	FloatPage mPageView;
	
	long time_anim = 400;

	/**
	 * Only the single-argument constructor fills these screen sizes; the other two constructors
	 * leave them at 0.
	 */
	private int mScreenWidth;
	private int mScreenHeight;
	private ArrayList<ItemController> mRecentPageItems = new ArrayList<ItemController>();
	private boolean mIsStarted = false;
	
	/**
	 * May be null; the click listeners in setupGuideView3 check it, so taps before an observer is
	 * set are ignored.
	 */
	private ISwipeGuideObserver mGuideClickObserver;
	
	public static interface ISwipeGuideObserver {
		public void onSwipeGuideStartClick();
		public void onSwipeGuideEnterMainClick();
	}
	

	public SwipeGuideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SwipeGuideView(Context context) {
		super(context);
		mScreenWidth  = DimenUtils.getScreenWidth(context);
		mScreenHeight = DimenUtils.getScreenHeight(context);;
		init();
	}
	
	public void setSwipeGuideObserver(ISwipeGuideObserver observer) {
		mGuideClickObserver = observer;
	}
	public ISwipeGuideObserver getSwipeGuideObserver() {
		return mGuideClickObserver;
	}

	public SwipeGuideView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}


	Context getContext2() {
		return super.getContext();
	}

	private void init() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Passing this as the root attaches the layout's children directly to this view, so the
		// findViewById calls below can find them; run before inflation, every lookup would return
		// null and the setVisibility calls would throw.
		inflater.inflate(R.layout.fragment_swipe_guide, this);

		mViewStep1 = findViewById(R.id.swipe_guide_layout_1);
		mViewStep2 = findViewById(R.id.swipe_guide_layout_2);
		mViewStep3 = findViewById(R.id.swipe_guide_layout_3);
		// INVISIBLE rather than GONE keeps each step's space in the layout, so showing a step
		// later does not move the others.
		mViewStep1.setVisibility(View.INVISIBLE);
		mViewStep2.setVisibility(View.INVISIBLE);
		mViewStep3.setVisibility(View.INVISIBLE);

		mViewStep3Anim = findViewById(R.id.swipe_guide_anim_layout_3);		

		setupGuideView1();
		setupGuideView2();
		setupGuideView3();
	}

	private void setupGuideView1() {
		mViewFinger = findViewById(R.id.img_swipe_finger);
		mClipLayout = findViewById(R.id.clip_effect_layout);
		mClipEffect = findViewById(R.id.clip_effect_img);
		mTxtTips = findViewById(R.id.txt_swipe_tips);
		mViewRightArea = (ImageView) findViewById(R.id.img_swipe_guide_right_area);
		mFingerGuideLayout = findViewById(R.id.finger_guide_area);
		// A 180-degree turn about the Y axis mirrors this image left to right.
		mViewRightArea.setRotationY(180);
	}

	private void setupGuideView2() {
		mCurlView = (CurlView) findViewById(R.id.curl);
		mPageView = (FloatPage) findViewById(R.id.my_view);
		// The page view starts hidden, like the step containers, and gets a red background.
		mPageView.setVisibility(View.INVISIBLE);
		mPageView.setBackgroundColor(Color.RED);
		mPageView.startFromLeft(true);
	}

	private void setupGuideView3() {
		View viewBtnStart = findViewById(R.id.swipe_guide_btn_enable);
		//About Start Swipe Button
		viewBtnStart.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mGuideClickObserver != null) {
					mGuideClickObserver.onSwipeGuideStartClick();
				}
			}
		});
		
		//About Direct Enter Button
		findViewById(R.id.layout_swipe_enter_direct).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mGuideClickObserver != null) {
					mGuideClickObserver.onSwipeGuideEnterMainClick();
				}
			}
		});
		// These two views get no listener and are made non-clickable so they do not consume taps;
		// when they sit inside layout_swipe_enter_direct, the tap reaches that container's
		// listener and still reports onSwipeGuideEnterMainClick.
		findViewById(R.id.txt_swipe_enter_direct).setOnClickListener(null);
		findViewById(R.id.txt_swipe_enter_direct).setClickable(false);
		findViewById(R.id.img_line_swipe_enter_direct).setOnClickListener(null);
		findViewById(R.id.img_line_swipe_enter_direct).setClickable(false);
	}

}
