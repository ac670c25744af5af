/*
 * Shows a sun bitmap in a square view that is pushed partly past the bottom corner of its
 * FrameLayout parent. Which side it sits on comes from setIsLeft. onMeasure fixes the side length
 * once from the first width it is given. layout then moves the view outward and down by an offset
 * taken from that side length. onDraw paints the bitmap into the square and mirrors it
 * horizontally when the view is on the right. recycle frees the bitmap, createGalaxy decodes it
 * again on a background thread, and onDraw skips drawing while no usable bitmap is present.
 */
package com.dalrerio.swiper.theme.fan;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.alterel.curlfloat.util.system.DimenUtils;
import com.cm.base.util.concurrent.BackgroundThread;
import com.dalrerio.swiper.R;

public class SunView extends View {

	private boolean mIsLeft = false;

	private Bitmap mSun = null;
	private RectF mSunRectf = null;
	private Paint mPaint = null;
	
	private float mWidth = 0;
	
	private ValueAnimator mSunLightValueAnimator;
	private InvalidateNotifyHelper mInvalidateHelper;
	private Paint mCenter;
	
	public SunView(Context context) {
		this(context,null);
	}

	public SunView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSun = BitmapFactory.decodeResource(getResources(),R.drawable.swipe_sun);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Animation frames go through this helper rather than straight to invalidate, and the
		// helper calls back here when it decides a redraw is due.
		mInvalidateHelper = new InvalidateNotifyHelper(25) {
			@Override
			protected void onNeedNotify() {
				invalidate();
			}

		};

		// Goes linearly from 0 to 359 every 20 s, repeating forever from the start.
		mSunLightValueAnimator = new ValueAnimator();
		mSunLightValueAnimator.setFloatValues(0.0f, 359.0f);
		mSunLightValueAnimator.setDuration(20000);
		mSunLightValueAnimator.setInterpolator(new LinearInterpolator());
		mSunLightValueAnimator.setRepeatCount(ValueAnimator.INFINITE);
		mSunLightValueAnimator.setRepeatMode(ValueAnimator.RESTART);
		mSunLightValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mInvalidateHelper.add(animation.getAnimatedFraction() == 1.0f); 
			}
		});
		mCenter = new Paint();
		mCenter.setAntiAlias(true);
		mCenter.setStyle(Paint.Style.STROKE);
		mCenter.setStrokeWidth(DimenUtils.dp2px(getContext(), 5.0f));
		mCenter.setColor(Color.RED);
	}

	public void recycle(){
		if(null != mSun){
			if(!mSun.isRecycled()){
				mSun.recycle();
			}
		}
	}
	
	public void createGalaxy(){
		BackgroundThread.post(new Runnable() {
			@Override
			public void run() {
				// Decodes again only when the bitmap is missing or freed, so a live bitmap is
				// kept.
				if(null == mSun || (null != mSun && mSun.isRecycled())){
					mSun = BitmapFactory.decodeResource(getResources(),R.drawable.swipe_sun);
					// postInvalidate is used because this runs off the UI thread.
					postInvalidate();
				}
			}
		});
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float width = MeasureSpec.getSize(widthMeasureSpec);
		//TODO 有效宽度
		if(0 == mWidth){
			// Set only while mWidth is still 0, so later measures keep the first value; a
			// 1080-pixel width gives 95*1080/360 = 285.
			mWidth = (95f * width)/360f;
		}
		
		if(null == mSunRectf){
			mSunRectf = new RectF();
		}
		if(mIsLeft){
			mSunRectf.set(0, 0,mWidth,mWidth);
		}else{
			mSunRectf.set(0, 0,mWidth,mWidth);
		}
		setMeasuredDimension(MeasureSpec.makeMeasureSpec((int)mWidth, MeasureSpec.getMode(widthMeasureSpec)), MeasureSpec.makeMeasureSpec((int)mWidth, MeasureSpec.getMode(widthMeasureSpec)));
	}

	public void setIsLeft(boolean isLeft){
		this.mIsLeft = isLeft;
		if(this.mIsLeft){
			// This cast assumes the parent is a FrameLayout. The params are null before the view
			// is added, and then the gravity is not changed.
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
			if(null != params){
				params.gravity = Gravity.BOTTOM | Gravity.LEFT;
				requestLayout();
			}
		}else{
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
			if(null != params){
				params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
				requestLayout();
			}
		}
	}
	
	@Override
	public void layout(int l, int t, int r, int b) {
		float offset = 0;
		
		//TODO 计算偏差值
		offset += (r - l) / 2.0f - mWidth * 0.16842106f;

		int nOffset = (int) offset;
		if (mIsLeft) {
			super.layout(l - nOffset, t + nOffset, r - nOffset, b + nOffset);
		} else {
			super.layout(l + nOffset, t + nOffset, r + nOffset, b + nOffset);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if(null != mSun && !mSun.isRecycled()){
			if(null != mSunRectf){
				if(mIsLeft){
					
				}else{
					canvas.save();
					// The right-side sun is flipped about the centre of the square, so it mirrors
					// the left-side one; this save is paired with the restore below.
					canvas.scale(-1f, 1f, mSunRectf.centerX(), mSunRectf.centerY());
				}
				canvas.drawBitmap(mSun,null,mSunRectf,mPaint);
				if(mIsLeft){
					
				}else{
					canvas.restore();
				}
			}
		}
	}

}
