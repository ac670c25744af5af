/*
 * Draws one comet bitmap that slides diagonally down and left from a random spot near the
 * top-right while fading in and out. comet() rolls fresh random offsets, builds the animator set
 * on first use and then restarts it. Each animation frame rewrites the shared rectf or the paint
 * alpha and calls the callback so the host view redraws. draw() only paints the bitmap into the
 * current rectf.
 */
package com.dalrerio.swiper.theme.fan;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.animation.DecelerateInterpolator;

public class CometDrawable extends Drawable
{
	private Paint paint;
	private RectF rectf;
	private Bitmap comet = null;

	private int screenW;
	private int screenH;
	private int cometW;
	private int cometH;

	private AnimatorSet cometSet;
	/**
	 * Re-rolled on every comet() call and read inside the update listener, so a reused animator
	 * set still starts from the new offsets.
	 */
	private int randomTop;
	private int randomRight;

	private DrawableCallBackInvalidate callBack;

	public CometDrawable(int screenW, int screenH, int cometW, int cometH,
			Bitmap comet, DrawableCallBackInvalidate callBack)
	{
		this.screenW = screenW;
		this.screenH = screenH;
		this.cometW = cometW;
		this.cometH = cometH;
		this.comet = comet;
		this.callBack = callBack;
		paint = new Paint();
		rectf = new RectF();
	}

	@Override
	public void draw(Canvas canvas)
	{
		// Until the first animation frame, rectf is empty, so nothing visible is drawn.
		canvas.drawBitmap(comet, null, rectf, paint);
	}

	/**
	 * isLeft: 指的是下拉的那条边
	 */
	public void comet(final boolean isLeft)
	{
		// With screenW 1080, randomRight falls in [0, 270); randomTop likewise spans a quarter of
		// screenH.
		randomRight = (int)(screenW / 4.0f * Math.random());
		randomTop = (int)(screenH / 4.0f * Math.random());
		// Built once only, so later calls restart the same set instead of stacking new animators.
		if (cometSet == null)
		{
			cometSet = new AnimatorSet();

			// showing animation
			ValueAnimator translationAnimator = ObjectAnimator.ofFloat(0.0f,
					1.0f);
			translationAnimator.setDuration(300);
			translationAnimator.setInterpolator(new DecelerateInterpolator());
			translationAnimator
					.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
					{
						@Override
						public void onAnimationUpdate(ValueAnimator animator)
						{
							float value = ((Float)animator.getAnimatedValue())
									.floatValue();
							// Example with screenW 1080, cometW 100, cometH 50 and zero offsets:
							// at value 0 the rect is (980, 0, 1080, 50), and at value 1 it is
							// (880, 50, 980, 100).
							float l_t = cometH * value + randomTop;
							float r = screenW - cometW * value - randomRight;
							float l = r - cometW;
							float b = l_t + cometH;
							rectf.set(l, l_t, r, b);

							callBack.invalidate();
						}
					});

			// fade in and out
			ValueAnimator alphaAnimator = ObjectAnimator.ofFloat(0.0f, 1.0f,
					0.0f);
			alphaAnimator.setDuration(400);
			alphaAnimator.setInterpolator(new DecelerateInterpolator());
			alphaAnimator
					.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
					{
						@Override
						public void onAnimationUpdate(ValueAnimator animator)
						{
							float value = ((Float)animator.getAnimatedValue())
									.floatValue();
							paint.setAlpha((int)(255 * value));
							callBack.invalidate();
						}
					});

			cometSet.playTogether(translationAnimator, alphaAnimator);
		}
		cometSet.start();
	}

	/**
	 * Ignored; opacity is driven only by the alpha animator through paint.
	 */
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
}
