/*
 * Animates a set of bitmap flakes that fall and spin down the view. resume supplies the bitmap and
 * starts a ValueAnimator. The animator's update listener moves each flake by the real time elapsed
 * and redraws, and onDraw draws each unfinished flake rotated about its centre. Stopping has two
 * phases. First mPlanToStop is set, on detach or by mStopRunnable. Flakes then retire as they fall
 * past the bottom. When all have retired, pause clears the flakes, recycles the bitmap and cancels
 * the animator.
 */
package com.dalrerio.swipe.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.alterel.curlfloat.util.ui.BitmapUtil;
import com.alterel.curlfloat.util.system.DimenUtils;

import java.util.ArrayList;

public class FlakeView extends View {
	public FlakeView(Context context) {
		super(context);
		init();
	}

	public FlakeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FlakeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Flakes now retire in onDraw once they pass the bottom. Replacing the infinite repeat
		// count with 1 lets the animator reach its end, and the end listener then calls
		// destoryForEggs.
		mPlanToStop = true;
		if(animator != null){
			animator.setRepeatCount(1);
		}
	}

	/**
	 * Called from both the end and the cancel listener. The null check means a second call only
	 * posts a redraw.
	 */
	public void destoryForEggs(){
		if (this.mDroid != null) {
			this.mDroid.recycle();
			this.mDroid = null;
		}
        postInvalidate();
	}

	/**
	 * This is the loop bound for both updating and drawing. addFlakesSetWidth keeps it equal to
	 * flakes.size(), and it is reset together with the list.
	 */
	int numFlakes = 0;
	Paint textPaint;
	ArrayList<Flake> flakes = new ArrayList<>();
	ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
	Matrix transformMatrix = new Matrix();
	Bitmap mDroid;
	boolean mPlanToStop;
	/**
	 * startAnim sets prevTime to the current time, so the first frame's step is close to zero.
	 */
	long startTime, prevTime;
	boolean mAllFinished;

	private void init() {
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				long curTime = System.currentTimeMillis();
				// The step is measured in seconds of wall-clock time, so speed is in pixels per
				// second. For example, a 16 ms frame at speed 200 moves a flake 3.2 px.
				float delta = (curTime - prevTime) / 1000f;
				prevTime = curTime;
				for (int i = 0; i < numFlakes; ++i) {
					Flake flake = flakes.get(i);
					flake.y += flake.speed * delta;
					if (flake.y > getHeight()) {
						// A flake whose top edge has passed the bottom re-enters just above the
						// top edge.
						flake.y = 0 - flake.height;
					}
					// update rotation
					flake.rotation += flake.rotationSpeed * delta;
				}
				invalidate();
			}

		});
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {
			}

			@Override
			public void onAnimationEnd(Animator animator) {
				destoryForEggs();
			}

			@Override
			public void onAnimationCancel(Animator animator) {
				destoryForEggs();
			}

			@Override public void onAnimationRepeat(Animator animator) {
			}
		});
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setDuration(5000);
	}

	private void setNumFlakes(int numFlakes) {
		this.numFlakes = numFlakes;
	}

	void addFlakesSetWidth(int count, int windowWidth) {
		int w = windowWidth;
		for (int i = 0; i < count; ++i) {
			flakes.add(Flake.createFlake(w, mDroid));
		}
		setNumFlakes(this.numFlakes + count);
	}



	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (numFlakes == 0) return;
        if(flakes.size() == 0) return;
		mAllFinished = true;
		for (int i = 0; i < numFlakes; ++i) {
			Flake flake = flakes.get(i);
			if(flake.finished){
				continue;
			}
			mAllFinished = false;

			// The flake's centre is moved to the origin, rotated by flake.rotation degrees, then
			// moved back. This spins the flake about its centre while its top-left stays at (x,
			// y).
			transformMatrix.setTranslate(-flake.width / 2, -flake.height / 2);
			transformMatrix.postRotate(flake.rotation);
			transformMatrix.postTranslate(flake.x + flake.width / 2, flake.y + flake.height / 2);
			// The bitmap is drawn only when BitmapUtil.isInValidBitmap returns false.
			if(!BitmapUtil.isInValidBitmap(flake.bitmap)) {
				canvas.drawBitmap(flake.bitmap, transformMatrix, textPaint);
			}

			// once stopping is planned, flakes that fall below the view are not drawn again
			if(mPlanToStop){
				float y = flake.y +flake.height /2;
				if(y > getHeight()){
					flake.finished = true;
				}
			}
		}
		// This is true only when every flake has been marked finished.
		if(mAllFinished){
			pause();
		}
	}

	private void recycle(){
		mPlanToStop = false;
		numFlakes = 0;
		flakes.clear();
		Flake.recycle();
		if(mDroid != null){
			mDroid.recycle();
			mDroid = null;
		}
	}


	public void pause(){
		if(mDroid == null) return;
		recycle();
		animator.cancel();
	}


	public void resume(Bitmap bmp) {
		if(bmp == null) return;
		if(bmp.isRecycled()) return;

		if(mDroid != null){
			mDroid.recycle();
		}
		mDroid = bmp;
		int windowWidth = DimenUtils.getScreenWidth(getContext());
		startAnim(windowWidth);


	}


	private void startAnim(int windowWidth){
		// Does nothing while the animator runs. Otherwise it rebuilds eight flakes across the
		// screen width and resets the time base.
		if (!animator.isStarted()) {
			numFlakes = 0;
			flakes.clear();
			addFlakesSetWidth(8, windowWidth);
			startTime = System.currentTimeMillis();
			prevTime = startTime;
			animator.start();
		}
	}

	Runnable mStopRunnable = new Runnable(){

		@Override public void run() {
			mPlanToStop = true;
		}
	};
}
