/*
 * A container that shows one corner indicator at a time. setShowType swaps its children for a
 * red-dot, camera or tip view and starts that view's animation where it has one. The current type
 * is remembered, so repeating the same type does nothing. The container can also mirror every
 * child horizontally while drawing.
 */
package com.dalrerio.swiper;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalrerio.swiper.widget.SwipeCameraCornerView;

public class SwipeCorner extends RelativeLayout {
	private SWIPE_CORNER_TYPE mType = SWIPE_CORNER_TYPE.NULL;
	private float mWidth = 0f;
	private boolean mIsFlip = false;

	public SwipeCorner(Context context) {
		this(context, null);
	}

	public SwipeCorner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFlip(boolean isFlip) {
		mIsFlip = isFlip;
	}

	public boolean isReddot() {
		return SWIPE_CORNER_TYPE.REDDOT == mType;
	}

	public boolean isChristmasCamera() {
		return SWIPE_CORNER_TYPE.CHRISTMAS_CAMERA == mType;
	}

	public boolean isNull() {
		return SWIPE_CORNER_TYPE.NULL == mType;
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		if (mIsFlip) {
			canvas.save();
			// Scaling x by -1 about x = mWidth / 2 mirrors each child left to right. The y pivot
			// has no effect because the y scale is 1. The save and restore calls keep the flip
			// from carrying into later drawing.
			canvas.scale(-1, 1, mWidth / 2, mWidth / 2);
		}
		boolean result = super.drawChild(canvas, child, drawingTime);
		if (mIsFlip) {
			canvas.restore();
		}
		return result;
	}

	public void setShowType(SWIPE_CORNER_TYPE type) {
		if (mType == type) {
			return;
		} else if (mType == SWIPE_CORNER_TYPE.REDDOT && type != mType && getChildCount() > 0 && getVisibility() == View.VISIBLE) {
			return;
		} else {
			removeAllViews();
		}
		switch (type) {
		case REDDOT: {
			SwipeReddot reddot = new SwipeReddot(getContext());
			addView(reddot, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			reddot.startAnim();
			break;
		}
		case CHRISTMAS_CAMERA: {
			SwipeCameraCornerView cornerView = new SwipeCameraCornerView(getContext());
			addView(cornerView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			cornerView.startMoonCornerAnim();
			break;
		}
		case PALM_REJECTION_REMINID: {
			SwipeCornerView swipeCornerView = new SwipeCornerView(getContext());
			swipeCornerView.showCornerView(R.drawable.fullscreen_mode_corner_tip);
			addView(swipeCornerView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			break;
		}
		// NULL only clears the existing children.
		case NULL:
		default:
			break;
		}
		mType = type;
	}

	public enum SWIPE_CORNER_TYPE {
		NULL, REDDOT, CHRISTMAS_CAMERA, PALM_REJECTION_REMINID
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The width is kept from the first nonzero size, so later resizes do not move the flip
		// pivot.
		if (0f == mWidth) {
			mWidth = w;
		}
	}
}
