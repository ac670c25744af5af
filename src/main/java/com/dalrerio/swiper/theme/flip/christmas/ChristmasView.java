/*
 * Animates ten Christmas ornament bitmaps that slide and untwist from start to end points laid out
 * on a 720x1280 design grid, scaled to the view size and mirrored horizontally when isLeft is
 * false. The first onDraw builds the ornaments through initAnti; startFirstAnim then drives
 * mProgress from 0 to 1 over 500 ms and startExitAnim from 1 to 0 over 170 ms, each update
 * redrawing the view. onCurlViewShow resets the page state before a showing, and recycle frees
 * bitmaps and cancels both animators so the next onDraw builds everything again.
 */
package com.dalrerio.swiper.theme.flip.christmas;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.dalrerio.swiper.CurlApplication;
import com.dalrerio.swiper.R;

import java.util.ArrayList;

public class ChristmasView extends View {
	private ArrayList<AntiDrawable> mSimpleAntiList;
	private ValueAnimator mFirstAnimator, mExitAnimator;
	private int mCurrentPage = -1;
	private int mTargePage = -1;
	/**
	 * Latest value from whichever animator is running; onCurlViewShow resets it to 0.
	 */
	private float mProgress = -1;
	private Paint mPaint;
	private float mTempProgress = 1;
	private boolean mIsExit = false;
	private boolean isLeft = true;
	// 图片缩放系数（相对720x1280的高宽比例）
	private float mScaleSize = 0;
	// X轴比例（相对720宽）
	private float mScaleXSize = 0;
	// Y轴比例（相对1280高）
	private float mScaleYSize = 0;
	/**
	 * Bitmaps are stored at this fraction of their drawn width and height, and dstRect divides by
	 * it to draw them back at full size.
	 */
	private float mScaleSizeForBitmap = 0.5f;
	
	public ChristmasView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setLayerType(View.LAYER_TYPE_HARDWARE, null);

		initAnimator();
	}

	private void initAnimator() {
		// Attached only to mFirstAnimator, so the exit animation never moves mCurrentPage; each
		// start advances it, the first from -1 to 0, and on reaching 6 it wraps past 0 to 1 with
		// mTargePage following.
		Animator.AnimatorListener lis = new Animator.AnimatorListener() {
			public void onAnimationStart(Animator a) {
				mCurrentPage++;
				if (mCurrentPage >= 6) {
					mCurrentPage = mCurrentPage % 6;
					if (mCurrentPage == 0) {
						//无第0页
						mCurrentPage = 1;
					}
					mTargePage = mCurrentPage;
				}

			}

			// On the first run both pages are 0, so nothing is cancelled; the cancel is posted and
			// runs after this callback returns.
			public void onAnimationEnd(Animator a) {
				if (mCurrentPage < mTargePage) {
					post(new Runnable() {
						public void run() {
							mFirstAnimator.cancel();
						}

					});
				}

			}

			public void onAnimationCancel(Animator a) {

			}

			public void onAnimationRepeat(Animator a) {

			}
		};

		ValueAnimator.AnimatorUpdateListener listener = new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				mProgress = (Float) animation.getAnimatedValue();
				invalidate();
			}
		};
		//可中断处理
		mFirstAnimator = ObjectAnimator.ofFloat(0f, 1f);
		mFirstAnimator.setDuration(500);
		mFirstAnimator.setInterpolator(new DecelerateInterpolator());
		mFirstAnimator.addUpdateListener(listener);
		mFirstAnimator.addListener(lis);
		//不可中断
		mExitAnimator = ObjectAnimator.ofFloat(1f, 0);
		mExitAnimator.setDuration(170);
		mExitAnimator.setInterpolator(new LinearInterpolator());
		mExitAnimator.addUpdateListener(listener);
	}

	/**
	 * The delayed check starts the animation only once per showing, since mTargePage stays set
	 * until onCurlViewShow; isLeft changes at once regardless.
	 */
	public void startFirstAnim(boolean isLeft) {
		this.isLeft = isLeft;
		postDelayed(new Runnable() {
					public void run() {
						if (mTargePage != -1) {
							return;
						}
						if (mCurrentPage == -1) {
							mTargePage = 0;
							mFirstAnimator.start();
						}
					}

				}, 170);
	}

	public void startNextAnim(boolean animTrigger) {
	}

	/**
	 * mIsExit makes onDraw follow mProgress again, so the ornaments move back toward their start
	 * points as it falls to 0.
	 */
	public void startExitAnim(boolean isLeft) {
		this.isLeft = isLeft;
		post(new Runnable() {
			public void run() {
				mIsExit = true;
				mExitAnimator.start();
			}

		});
	}

	/**
	 * Needed before each showing, since startFirstAnim's runnable does nothing while mTargePage is
	 * still set from an earlier run.
	 */
	public void onCurlViewShow() {
		mCurrentPage = -1;
		mTargePage = -1;
		mProgress = 0;
		mIsExit = false;
	}

	/**
	 * Clearing isInit makes the next onDraw rebuild the ornaments and decode their bitmaps again.
	 */
	public void recycle() {
		isInit = false;
		if (mFirstAnimator != null) {
			mFirstAnimator.cancel();
		}
		if (mExitAnimator != null) {
			mExitAnimator.cancel();
		}
		
		if (mSimpleAntiList != null) {
			for (AntiDrawable anti:mSimpleAntiList) {
				anti.recycle();
			}
			
			mSimpleAntiList.clear();
		}
		
		mSimpleAntiList = null;
	}
	
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		initAnti();
		// 动画未开始时不绘制
		if (mCurrentPage == -1 || !isInit) {
			return;
		}
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		canvas.save();
		if (!isLeft) {
			canvas.scale(-1, 1, getWidth() / 2, getHeight() / 2);
		}

		// Ornaments follow mProgress only on page 0 or during the exit; on later pages they are
		// drawn at their end points.
		if (mCurrentPage == 0 || mIsExit) {
			mTempProgress = mProgress;
		} else {
			mTempProgress = 1;
		}

		if (mSimpleAntiList != null) {
			for (AntiDrawable anti:mSimpleAntiList) {
				if (anti != null) {
					anti.onDraw(canvas, mPaint, mTempProgress);
				}
			}
		}
		
		canvas.restore();
	}

	/**
	 * One ornament: a bitmap whose top-left moves from startPoint to endPoint while its rotation
	 * about rotateCenter eases from rotateDegrees to 0, within a slot of a 700-unit timeline set
	 * by delay and timeLength.
	 */
	private class AntiDrawable {
		protected Point startPoint;
		protected Point endPoint;
		protected float rotateDegrees;
		protected Point rotateCenter;
		protected Bitmap mBitmap;
		protected float mCurrProgress;
		protected int timeLength;
		protected int delay;
		protected Rect dstRect;
		protected Rect srcRect;

		public AntiDrawable(int resId, int startX, int startY, int endX,
				int endY, float rotateDegrees, int rotateCenterX,
				int rotateCenterY, int timeLength, int delay) {
			this.mBitmap = createBitmap(resId);
			this.startPoint = createPonit(startX, startY);
			this.endPoint = createPonit(endX, endY);
			this.rotateDegrees = rotateDegrees;
			this.rotateCenter = createPonit(rotateCenterX, rotateCenterY);
			this.timeLength = timeLength;
			this.delay = delay;
			this.srcRect = srcRect(mBitmap);
			this.dstRect = dstRect(mBitmap);
		}

		/**
		 * Translating first moves the origin of dstRect to the current point, so rotateCenter is
		 * measured in the bitmap's own coordinates.
		 */
		public void onDraw(Canvas canvas, Paint paint, float progress) {
			if (this.mBitmap == null || this.mBitmap.isRecycled()) {
				return;
			}
			setCurrProgress(progress);
			canvas.save();

			canvas.translate(getTranslateX(), getTranslateY());

			canvas.rotate(getRotateDegrees(), this.rotateCenter.x,
					this.rotateCenter.y);

			canvas.drawBitmap(this.mBitmap, this.srcRect, this.dstRect, paint);

			canvas.restore();
		}

		/**
		 * For the gift on a 1080x1920 view, x runs from 1146 to 465, so progress 0.3 gives 1146 +
		 * 0.3 * (465 - 1146) = 941.7.
		 */
		public float getTranslateX() {
			return this.startPoint.x + mCurrProgress
					* (this.endPoint.x - this.startPoint.x);
		}

		public float getTranslateY() {
			return this.startPoint.y + mCurrProgress
					* (this.endPoint.y - this.startPoint.y);
		}

		public float getRotateDegrees() {
			return rotateDegrees * (1 - mCurrProgress);
		}

		/**
		 * For the berry (delay 200, timeLength 500) a shared progress of 0.5 gives (350 - 200) /
		 * 500 = 0.3, and anything up to 200/700 clamps to 0; every ornament's delay plus
		 * timeLength is 700, so all land together at progress 1.
		 */
		public void setCurrProgress(float progress) {
			if (delay > 0) {
				this.mCurrProgress = ((float) 700 * progress - (float) delay)
						/ (float) this.timeLength;
			} else {
				this.mCurrProgress = 700 * progress / (float) this.timeLength;
			}

			if (mCurrProgress > 1) {
				mCurrProgress = 1;
			} else if (mCurrProgress < 0) {
				mCurrProgress = 0;
			}
		}
		
		public void recycle() {
			if (mBitmap != null && !mBitmap.isRecycled()) {
				mBitmap.recycle();
			}
		}
	}

	private boolean isInit = false;
	/**
	 * Scale factors must be set before any AntiDrawable is built, since its constructor converts
	 * points and sizes with them; a 1080x1920 view gives 1.5 for both axes and mScaleSize 1.
	 */
	public void initAnti() {
		if(isInit) {
			return;
		}
		isInit = true;
		mScaleXSize = ((float)getWidth()) / 720f;
		mScaleYSize = ((float)getHeight()) / 1280f;
		mScaleSize = (getHeight()/1280f) / (getWidth()/720f);
		log("init %f   %f,   %f,     %d,%d,  %f", mScaleSize, mScaleXSize, mScaleYSize,320, CurlApplication.getInstance().getAppContext().getResources().getDisplayMetrics().densityDpi, mScaleSizeForBitmap);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		mSimpleAntiList = new ArrayList<AntiDrawable>();

		// Coordinates sit on a 360x640 half grid that createPonit doubles: the gift's start
		// 382,171 becomes 1146,513 on a 1080x1920 view.
		mSimpleAntiList.add(new AntiDrawable(
				R.drawable.flip_christmas_gift, 382, 171, 155, 167, 19f,
				108, 256, 700, 0));
		mSimpleAntiList.add(new AntiDrawable(
				R.drawable.flip_christmas_cake, -50, -79, 40, 27, 28f, 58,
				55, 640, 60));
		mSimpleAntiList.add(new AntiDrawable(
				R.drawable.flip_christmas_lollipop, 175, -115, 149, 13, 28f,
				64, 70, 700, 0));
		mSimpleAntiList.add(new AntiDrawable(
				R.drawable.flip_christmas_sock, 354, -128, 253, -5, 28f,
				50, 150, 580, 120));
		mSimpleAntiList.add(new AntiDrawable(
				R.drawable.flip_christmas_ball, -51, 93, -14, 100, 0f, 54,
				54, 640, 60));
		mSimpleAntiList.add(new AntiDrawable(
				R.drawable.flip_christmas_gingerbread, -80, 220, 45, 209,
				-25f, 85, 192, 700, 0));
		mSimpleAntiList.add(new AntiDrawable(
				R.drawable.flip_christmas_candycane_1, 357, 273, 303, 290,
				0f, 78, 123, 700, 0));
		mSimpleAntiList.add(new AntiDrawable(
				R.drawable.flip_christmas_berry, 532, 154, 323, 142,
				-35f, 18, 76, 500, 200));
		mSimpleAntiList.add(new AntiDrawable(
				R.drawable.flip_christmas_gift2, 366, 483, 309, 430, 0f,
				130, 106, 500, 200));
		mSimpleAntiList.add(new AntiDrawable(
				R.drawable.flip_christmas_doughnut_01, -66, -160, 47, 70,
				-25f, 75, 75, 700, 0));
	}
	private Point createPonit(int x2, int y2) {
		return new Point((int)(x2*2*mScaleXSize), (int)(y2*2*mScaleYSize));
	}
	/**
	 * The size factor is the height scale over the width scale, divided by 320/dpi below 320 dpi
	 * and halved by mScaleSizeForBitmap: at 240 dpi and factor 1, a 200x100 decode becomes 75x37.
	 * A dimension truncated to 0 keeps the unscaled bitmap; otherwise the decode is recycled.
	 */
	private Bitmap createBitmap(int resId) {
		Bitmap bm = BitmapFactory.decodeResource(this.getResources(), resId);
		float emtiSize = mScaleSize;
		if (320 > this.getResources().getDisplayMetrics().densityDpi) {
			int curDpi = this.getResources().getDisplayMetrics().densityDpi;
			emtiSize = (emtiSize / (320f / curDpi));
		}
		if (bm == null) {
			return null;
		}
		
		int dstWidth = (int)(bm.getWidth() * emtiSize * mScaleSizeForBitmap);
		int dstHeight = (int)(bm.getHeight() * emtiSize * mScaleSizeForBitmap);
		if (dstWidth != 0 && dstHeight != 0) {
			if (bm != null) {
				Bitmap dstbmp = Bitmap.createScaledBitmap(bm, dstWidth, dstHeight, true);
				bm.recycle();
				return dstbmp;
			} else {
				return null;
			}
		} else {
			return bm;
		}
	}
	private Rect srcRect(Bitmap bm) {
		if (bm != null && !bm.isRecycled()) {
			return new Rect(0,0,bm.getWidth(),bm.getHeight());
		}
		return new Rect(0,0,0,0);
	}
	/**
	 * A stored 75x37 bitmap is drawn as 150x74; a null or recycled bitmap gets an empty rectangle.
	 */
	private Rect dstRect(Bitmap bm) {
		if (bm != null && !bm.isRecycled()) {
			return new Rect(0,0,(int)(bm.getWidth()/mScaleSizeForBitmap),(int)(bm.getHeight()/mScaleSizeForBitmap));
		}
		return new Rect(0,0,0,0);
	}
	private void log(String format, Object... args) {
	}
}
