/*
 * Hosts two CometDrawables that share one decoded comet bitmap and the screen size. comet()
 * schedules their launches 100 ms and 200 ms later. Drawable redraw requests go through an
 * InvalidateNotifyHelper whose onNeedNotify invalidates this view, and onDraw paints both
 * drawables.
 */
package com.dalrerio.swiper.theme.fan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.alterel.curlfloat.util.system.DimenUtils;
import com.dalrerio.swiper.R;

public class CometView extends View
{
	private CometDrawable one;
	private CometDrawable two;

	public CometView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public CometView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Read when the delayed runnables fire, so a setIsLeft call before then still applies to that
	 * launch.
	 */
	private boolean mIsLeft = false;

	private void init(Context context)
	{
		// The helper is assigned before the drawables are created, so their callbacks always find
		// it set.
		invalidateNotifyHelper = new InvalidateNotifyHelper()
		{

			@Override
			protected void onNeedNotify()
			{
				CometView.this.invalidate();
			}
		};
		randomComets(context);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if (one != null)
		{
			one.draw(canvas);
		}

		if (two != null)
		{
			two.draw(canvas);
		}
	}

	private void randomComets(Context context)
	{
		Bitmap comet = null;
		int cometW = 0;
		int cometH = 0;
		// 彗星图片, 及其宽高
		comet = BitmapFactory.decodeResource(getResources(),
				R.drawable.swipe_comet);
		cometW = comet.getWidth();
		cometH = comet.getHeight();

		int screenW = DimenUtils.getScreenWidth(context);
		int screenH = DimenUtils.getScreenHeight(context);
		one = new CometDrawable(screenW, screenH, cometW, cometH, comet,
				new DrawableCallBackInvalidate()
				{
					@Override
					public void invalidate()
					{
						// The redraw request is routed through the helper rather than calling
						// invalidate directly.
						invalidateNotifyHelper.add(false);
					}
				});
		two = new CometDrawable(screenW, screenH, cometW, cometH, comet,
				new DrawableCallBackInvalidate()
				{
					@Override
					public void invalidate()
					{
						invalidateNotifyHelper.add(false);
					}
				});
	}

	private Runnable oneComet = new Runnable()
	{
		@Override
		public void run()
		{
			if (one != null)
			{
				one.comet(mIsLeft);
			}
		}

	};

	private Runnable twoComet = new Runnable()
	{
		@Override
		public void run()
		{
			if (two != null)
			{
				two.comet(mIsLeft);
			}
		}
	};

	private InvalidateNotifyHelper invalidateNotifyHelper;

	public void comet()
	{
		// Pending launches are cleared first, so repeated calls within 200 ms restart the schedule
		// instead of queuing extra comets.
		this.removeCallbacks(oneComet);
		this.removeCallbacks(twoComet);
		this.postDelayed(oneComet, 100);
		this.postDelayed(twoComet, 200);
	}

	public void setIsLeft(boolean isLeft)
	{
		mIsLeft = isLeft;
	}
}
