/*
 * Draws one bitmap "star" that pulses with a bounce and shrinks away, then asks its host to
 * redraw. A random size is fixed at construction, and calling flicker runs a delayed 300 ms
 * animation. Each animation frame sets the paint alpha and a square centred on the star's area,
 * and draw paints the bitmap into that square. Until the first frame runs, the square is empty, so
 * nothing is drawn.
 */
package com.dalrerio.swiper.theme.fan;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.animation.BounceInterpolator;

public class StartsDrawable extends Drawable {

	private int mX;
	private int mY;
	private int mS;
	private long mDelay;
	
	private ValueAnimator flickerAnimator;
	private Paint paint;
	private RectF rectF;
	private Bitmap bitmap;
	
	private DrawableCallBackInvalidate mCallBack;
	
	public StartsDrawable(int x,int y,int size,long startDelay,Bitmap b,DrawableCallBackInvalidate callBack){
		this.mX = x;
		this.mY = y;
		// The size is chosen once, in [size/4, size/4 + 1.75*size); for example size 40 gives 10 +
		// 70*random, so 10 to just under 80 pixels.
		this.mS = (int)(size/4 + ((float)size + 3f*size/4f)*Math.random());
		this.bitmap = b;
		this.mCallBack = callBack;
		this.mDelay = startDelay;
		
		this.rectF = new RectF();
		this.paint = new Paint();
		this.paint.setAlpha(255);
	}
	
	@Override
	public void draw(Canvas canvas) {
		if(null != bitmap && !bitmap.isRecycled()){
			canvas.drawBitmap(bitmap, null, rectF, paint);
		}
	}
	
	/**
	 * Ignored; alpha comes only from the animation.
	 */
	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		
	}

	@Override
	public int getOpacity() {
		return PixelFormat.UNKNOWN;
	}

	/**
	 * per runs from 1 to 0; with mS = 40 and per = 0.5, the alpha is 127 and the half-side s is
	 * 10, so a 20-pixel square is centred at (mX+20, mY+20).
	 */
	private void alphaPaint(float per){
		paint.setAlpha((int)(255f*per));
		int mCX = mX + mS/2;
		int mCY = mY + mS/2;
		int s = (int)((float)mS * per)/2;
		rectF.set(mCX - s, mCY - s, mCX + s, mCY + s);
	}
	
	public void flicker(){
		// The animator is built only once, so repeated flicker calls restart the same 300 ms
		// animation with the same delay.
		if(null == flickerAnimator){
			flickerAnimator = ObjectAnimator.ofFloat(1f, 0f);
			flickerAnimator.setDuration(300);
			flickerAnimator.setStartDelay(mDelay);
			flickerAnimator.setInterpolator(new BounceInterpolator());
			flickerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					alphaPaint((Float)animation.getAnimatedValue());
					if(null != mCallBack){
						// Without this callback the host would not repaint, and the new alpha and
						// bounds would not show.
						mCallBack.invalidate();
					}
				}
			});
		}
		flickerAnimator.start();
	}
	
	public void cancel(){
		if(null != flickerAnimator){
			flickerAnimator.cancel();
		}
	}
}
