/*
 * Rotates an earth-and-moon picture about a pivot below its centre to follow a swipe percentage
 * across three item types. An inner drawable orbits the moon with an endlessly repeating animator.
 * setRotated maps percent and type to a wrapped angle and applies it at once. layout shifts the
 * view's bounds depending on which side it is on. The drawable reads the outer mNewDegree and
 * mIsLeft when drawing. Its constructor creates and starts the animator stored in the outer field,
 * which startMoveAnim and stopMoveAnim then control. recycle frees the bitmaps and createGalaxy
 * reloads them.
 */
package com.dalrerio.swiper.theme.fan;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.alterel.curlfloat.util.system.DimenUtils;
import com.alterel.ui.floatwindow.curlitemcontroller.ItemController;
import com.cm.base.util.concurrent.BackgroundThread;
import com.dalrerio.swiper.R;

public class EarthView extends View
{
	/**
	 * With 60, the start offsets are: recent 15, switcher 30 + 15 = 45, application 60 + 15 = 75.
	 */
	public static float EARTH_TOTAL_DEGREE = 60;

	private float mNewDegree;
	private boolean mIsLeft = false;
	private float mRadius = 0f;
	private int mType = ItemController.QUENE_RECENT_FOR_NEW_THEME;

	/**
	 * 预留的不能超过90度的宽度
	 */
	private float OFFSET_DEGREE = 40;
	private EartThDrawable mEarthDrawable;
	private ValueAnimator mEarthValueAnimator;

	public EarthView(Context context)
	{
		this(context, null);
	}

	public EarthView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mEarthDrawable = new EartThDrawable();
	}

	public void setRotated(float percent, int type)
	{
		mType = type;
		// Example: percent 100 with the recent type gives -(1 * 60 / 2) + 15 = -15. The valid band
		// is from 15 - 40 = -25 to 75 + 40 = 115.
		mNewDegree = -(percent / 100.0f * EARTH_TOTAL_DEGREE / 2.0f)
				+ getStartOffsetDegree(type);

		// Angles past one end wrap to the other end, carrying the overshoot. Example: application
		// type at percent -200 gives 60 + 75 = 135, which is over 115, so it becomes 135 - 115 +
		// (-25) = -5.
		if (mNewDegree > getStartOffsetDegree(ItemController.QUENE_APPLICATION_FOR_NEW_THEME)
				+ OFFSET_DEGREE)
		{
			mNewDegree = mNewDegree
					- (getStartOffsetDegree(ItemController.QUENE_APPLICATION_FOR_NEW_THEME) + OFFSET_DEGREE)
					+ getStartOffsetDegree(ItemController.QUENE_RECENT_FOR_NEW_THEME)
					- OFFSET_DEGREE;
		} else if (mNewDegree < getStartOffsetDegree(ItemController.QUENE_RECENT_FOR_NEW_THEME)
				- OFFSET_DEGREE)
		{

			mNewDegree = mNewDegree
					- (getStartOffsetDegree(ItemController.QUENE_RECENT_FOR_NEW_THEME) - OFFSET_DEGREE)
					+ getStartOffsetDegree(ItemController.QUENE_APPLICATION_FOR_NEW_THEME)
					+ OFFSET_DEGREE;
		}
		// The view rotation is the negated angle, mirrored on the left side; zero duration makes
		// the change immediate.
		animate().rotation(-mNewDegree * (mIsLeft ? -1f : 1.0f))
				.setDuration(0).start();
	}

	public void reset()
	{
		// Keeps the last type passed to setRotated.
		setRotated(0, mType);
	}

	private float getStartOffsetDegree(int type)
	{
		// Any unrecognised type falls back to the recent offset of 15.
		if (ItemController.QUENE_RECENT_FOR_NEW_THEME == type)
		{
			return (90 - EARTH_TOTAL_DEGREE) / 2;
		} else if (ItemController.QUENE_SWITCHER_FOR_NEW_THEME == type)
		{
			return EARTH_TOTAL_DEGREE / 2 + (90 - EARTH_TOTAL_DEGREE / 1) / 2;
		} else if (ItemController.QUENE_APPLICATION_FOR_NEW_THEME == type)
		{
			return EARTH_TOTAL_DEGREE + (90 - EARTH_TOTAL_DEGREE / 1) / 2;
		}
		return (90 - EARTH_TOTAL_DEGREE) / 2;
	}

	@Override
	public void layout(int l, int t, int r, int b)
	{
		int WIDTH = 0;
		int MARGIN = 0;
		int CENTER_DELTA_Y = 0;

		// Example on the right side with l = 0, t = 0, r = 344, b = 100: mRadius is 128, MARGIN is
		// 15 and CENTER_DELTA_Y is 50. The pivot is (50, 178) and the bounds become (35, -93, 379,
		// 7). mRadius is scaled from r, not from the width.
		WIDTH = (b - t) / 2;
		if (mIsLeft)
		{
			mRadius = (r / 344.0f * 128);
			MARGIN = (int)(r / 360.0f * 16); // 距离边界的距离

			CENTER_DELTA_Y = (int)((b - t) / 2.0f);
			// The pivot sits mRadius below the box's vertical centre, so rotation swings the
			// picture around a point below it.
			setPivotX(CENTER_DELTA_Y);
			setPivotY(CENTER_DELTA_Y + mRadius);

			// On the left side the box spans from -WIDTH + MARGIN to CENTER_DELTA_Y + MARGIN,
			// partly off the parent's left edge.
			l = (int)(-WIDTH + MARGIN);
			t = (int)(t - MARGIN - mRadius + CENTER_DELTA_Y);
			r = (int)(CENTER_DELTA_Y + MARGIN);
			b = (int)(b - MARGIN - mRadius + CENTER_DELTA_Y);
		} else
		{
			mRadius = (r / 344.0f * 128);
			MARGIN = (int)(r / 360.0f * 16); // 距离边界的距离

			CENTER_DELTA_Y = (int)((b - t) / 2.0f);
			setPivotX(CENTER_DELTA_Y);
			setPivotY(CENTER_DELTA_Y + mRadius);

			l = l - MARGIN + CENTER_DELTA_Y;
			t = (int)(t - MARGIN - mRadius + CENTER_DELTA_Y);
			r = r - MARGIN + CENTER_DELTA_Y;
			b = (int)(b - MARGIN - mRadius + CENTER_DELTA_Y);
		}

		super.layout(l, t, r, b);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// No bounds are set on the drawable; it draws at fixed coordinates around (mWidth,
		// mWidth).
		mEarthDrawable.draw(canvas);
	}

	public void startMoveAnim()
	{
		if (mEarthValueAnimator != null && mEarthDrawable != null)
		{
			// Restarting is skipped while running. Repeat count is restored to INFINITE because
			// stopMoveAnim sets it to 1.
			if (!mEarthValueAnimator.isStarted())
			{
				mEarthValueAnimator.setRepeatCount(ValueAnimator.INFINITE);
				mEarthValueAnimator.start();
			}
		}
	}

	public void stopMoveAnim()
	{
		if (mEarthValueAnimator != null)
		{
			// Resetting the moon to 0° puts it in front of the earth for the next draw. No
			// invalidate is issued here.
			mEarthValueAnimator.setRepeatCount(1);
			mEarthValueAnimator.cancel();
			mEarthDrawable.setMoonDegree(0f);
		}
	}

	public void setIsLeft(boolean isLeft)
	{
		mIsLeft = isLeft;
		// Bounds and pivot in layout depend on mIsLeft, so a new layout pass is requested.
		requestLayout();
	}

	public void recycle()
	{
		if (mEarthDrawable != null)
		{
			mEarthDrawable.recycle();
		}
	}

	public void createGalaxy()
	{
		if (mEarthDrawable != null)
		{
			mEarthDrawable.createGalaxy();
		}
	}

	public class EartThDrawable extends Drawable
	{

		private Bitmap mEarth; // 地球
		private Bitmap mMoon; // 月球
		private Paint mPaint;
		private float mWidth = 0;
		private float mMoonDegree = 0;
		private InvalidateNotifyHelper mInvalidateHelper;

		public EartThDrawable()
		{
			mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

			// mWidth (25dp) is the drawing centre on both axes. The earth is loaded with length
			// 0.4 * mWidth and the moon with mWidth / 6.
			mWidth = DimenUtils.dp2px(getContext(), 25f);
			mEarth = makeEarth(0.4f * mWidth);
			mMoon = makeMoon(1 / 6.0f * mWidth);

			// 刷新通知
			mInvalidateHelper = new InvalidateNotifyHelper(20)
			{
				@Override
				protected void onNeedNotify()
				{
					EarthView.this.invalidate();
				}
			};

			// Assigns the outer view's field and starts immediately, so the moon orbits 0→359°
			// every 3 s from construction on.
			mEarthValueAnimator = new ValueAnimator();
			mEarthValueAnimator.setFloatValues(0f, 359f);
			mEarthValueAnimator.setDuration(3000);
			mEarthValueAnimator.setInterpolator(new LinearInterpolator());
			mEarthValueAnimator.setRepeatCount(ValueAnimator.INFINITE);
			mEarthValueAnimator.setRepeatMode(ValueAnimator.RESTART);
			mEarthValueAnimator
					.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
					{

						@Override
						public void onAnimationUpdate(ValueAnimator animator)
						{
							mMoonDegree = (Float)animator.getAnimatedValue();
							// true is passed only on the frame where the fraction reaches 1.
							mInvalidateHelper.add(animator
									.getAnimatedFraction() == 1);
						}
					});
			mEarthValueAnimator.start();
		}

		public void setMoonDegree(float degree)
		{
			mMoonDegree = degree;
		}

		@Override
		public void draw(Canvas canvas)
		{
			// Between 90° and 270° the moon is behind the earth, so the earth is skipped here and
			// drawn after the moon. Otherwise the earth goes first and the moon on top. A recycled
			// earth is never drawn.
			if ((mMoonDegree > 90 && mMoonDegree < 270)
					|| (mEarth != null && mEarth.isRecycled()))
			{
			} else
			{
				if (mEarth != null && !mEarth.isRecycled())
				{
					canvas.drawBitmap(mEarth, mWidth - mEarth.getWidth() / 2f,
							mWidth - mEarth.getWidth() / 2f, mPaint);
				}
			}

			canvas.save();
			// The orbit line is tilted by the view's current angle minus 15°, both mirrored on the
			// left side.
			canvas.rotate(mNewDegree * (mIsLeft ? -1.0f : 1.0f)
					- (mIsLeft ? -1.0f : 1.0f) * 15, mWidth, mWidth);
			// The moon moves along that line by sin(angle) * 0.8125 * mWidth. Example: with mWidth
			// 50 px it swings ±40.6 px, peaking at 90° and 270°.
			canvas.translate(
					(float)Math.sin(mMoonDegree * Math.PI / 180)
							* (mWidth - 0.75f * mWidth / 4.0f), 0);
			if (mMoon != null && !mMoon.isRecycled())
			{
				canvas.drawBitmap(mMoon, mWidth - mMoon.getWidth() / 2f, mWidth
						- mMoon.getWidth() / 2f, mPaint);
			}
			canvas.restore();

			if ((mMoonDegree > 90 && mMoonDegree < 270)
					&& (mEarth != null && !mEarth.isRecycled()))
			{
				canvas.drawBitmap(mEarth, mWidth - mEarth.getWidth() / 2f,
						mWidth - mEarth.getWidth() / 2f, mPaint);
			}

		}

		@Override
		public void setAlpha(int alpha)
		{

		}

		@Override
		public void setColorFilter(ColorFilter cf)
		{

		}

		@Override
		public int getOpacity()
		{
			return PixelFormat.UNKNOWN;
		}

		public void recycle()
		{
			// Checking isRecycled lets recycle be called repeatedly.
			if (mEarth != null && !mEarth.isRecycled())
			{
				mEarth.recycle();
			}

			if (mMoon != null && !mMoon.isRecycled())
			{
				mMoon.recycle();
			}
		}

		public void createGalaxy()
		{
			// Runs on a background thread. The moon is reloaded only together with the earth, and
			// only when the earth is missing or recycled.
			BackgroundThread.post(new Runnable()
			{
				@Override
				public void run()
				{
					if (mEarth == null || (mEarth != null && mEarth.isRecycled()))
					{
						mEarth = makeEarth(0.4f * mWidth);
						mMoon = makeMoon(1 / 6.0f * mWidth);
					}
				}
			});
		}

		Bitmap makeEarth(float len)
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.outWidth = (int)(len * 2);
			options.outHeight = (int)(len * 2);
			return BitmapFactory.decodeResource(getResources(),
					R.drawable.swipe_earth, options);
		}

		Bitmap makeMoon(float len)
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.outWidth = (int)(len * 2);
			options.outHeight = (int)(len * 2);
			return BitmapFactory.decodeResource(getResources(),
					R.drawable.swipe_moon, options);
		}
	}
}
