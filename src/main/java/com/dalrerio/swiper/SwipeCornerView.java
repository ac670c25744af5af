/*
 * A relative layout holding a single full-size image that stays hidden until showCornerView loads
 * a drawable resource into it.
 */
package com.dalrerio.swiper;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalrerio.swiper.widget.SafeShowView;

public class SwipeCornerView extends RelativeLayout {
	private ImageView mCornerImage;
	private boolean mIsLeft = false;
	private int mRepeatTime = 0;
	private int mAnimationRepeatTime = 0;

	public SwipeCornerView(Context context) {
		super(context);
		initMoonCornerWindow();
	}

	private void initMoonCornerWindow() {
		mCornerImage = new SafeShowView(getContext());
		mCornerImage.setVisibility(View.GONE);
		addView(mCornerImage, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public void setAnimationRepeatTime(int repeatTime) {
		// Setting a new limit also restarts the count at zero.
		mRepeatTime = 0;
		mAnimationRepeatTime = repeatTime;
	}

	public void showCornerView(int resId) {
		if (mCornerImage != null) {
			// A zero-duration animation applies the horizontal mirror at once, so the decoded
			// image is shown flipped left to right.
			mCornerImage.animate().scaleX(-1).setDuration(0).start();
			mCornerImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), resId));
			mCornerImage.setVisibility(View.VISIBLE);
		}
	}

}
