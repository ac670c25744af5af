/*
 * Draws a square snow-theme background bitmap that turns about a pivot near its bottom-left
 * corner, mirrored horizontally when not on the left side. createAnimView loads the bitmap on a
 * background thread and sizes its target rect from the measured width. setRotated turns a progress
 * value into an angle and asks InvalidateNotifyHelper for a redraw, which onDraw renders.
 * recycleAnimView frees the bitmap so a later createAnimView reloads it.
 */
package com.dalrerio.swiper.theme.fan.christmas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.cm.base.util.concurrent.BackgroundThread;
import com.dalrerio.swiper.R;
import com.dalrerio.swiper.theme.fan.InvalidateNotifyHelper;
import com.dalrerio.swiper.utils.SwipeUtils;

public class SnowThemeBackground extends View {

	private Bitmap mBackBitmap;
	/**
	 * Side length of the square, latched from the first measure pass; stays 0 until then.
	 */
	float mWidth = 0f;
	boolean mIsLeft = false;
	private Rect mBitmRect = new Rect();
	/**
	 * Rotation in degrees applied in onDraw; set only by setRotated.
	 */
	private float mDegree = 0f;
	private Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	private InvalidateNotifyHelper mInvalidateHelper;

	public SnowThemeBackground(Context context) {
        this(context, null);
    }
	
    public SnowThemeBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        setRect();
        
        // Redraw requests from setRotated go through this helper, which calls invalidate when it
        // decides to notify.
        mInvalidateHelper = new InvalidateNotifyHelper(16){
			@Override
			protected void onNeedNotify() {
				SnowThemeBackground.this.invalidate();
			}
        };
    }
    
    public void setIsLeft(boolean isLeft){
    	mIsLeft = isLeft;
    	setRect();
    	requestLayout();
    }
	
	/**
	 * Returns early until the bitmap is loaded, so the call in the constructor does nothing and
	 * createAnimView repeats it. If mWidth is still 0 the rect is empty.
	 */
	private void setRect(){
		if(mBackBitmap == null){
			return;
		}
		
		mBitmRect.set(0, 0, (int)mWidth, (int)mWidth);
	}
    
    @Override
    public void layout(int l, int t, int r, int b) {
    	// Evaluates to 0 for any width, so both branches lay the view out at the given bounds.
    	float xoffset = (mWidth / 1f) - mWidth;
    	if(mIsLeft){
            super.layout(l , t, r, b);
    	}else {
            super.layout( l + (int)xoffset, t, r + (int)xoffset, b);
    	}
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float width = MeasureSpec.getSize(widthMeasureSpec);
        // Only the first measure sets the size; later width changes are ignored.
        if(0f == mWidth){
        	mWidth = (int)(width * 1f); 
        }
        setMeasuredDimension(MeasureSpec.makeMeasureSpec((int)mWidth, MeasureSpec.getMode(widthMeasureSpec)), MeasureSpec.makeMeasureSpec((int)mWidth,MeasureSpec.getMode(widthMeasureSpec)));
    }
    
	public void setRotated(float progress, int center) {
		// Example: progress 20 gives 18 degrees, turned below into -72; progress 50 gives -45;
		// progress 100 gives 90, which becomes -0, and that compares equal to 0 in onDraw.
		mDegree = (progress / 100f) * 90;
		if(mDegree == 0){
			mInvalidateHelper.add(true);
			return;
		}
		
		if(mDegree > 0){
			mDegree = -Math.abs(90f - mDegree);
		}
		
		mInvalidateHelper.add(true);
	}

    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(mIsLeft){
        	// Pivot at one twentieth of the width in from the bottom-left corner, e.g. (16, 304)
        	// for a width of 320.
        	float centerX = (mWidth * 16f) / 320f;
        	float centerY = 0f + mWidth - centerX;
        	
            canvas.save();
            canvas.rotate(mDegree, centerX, centerY);
            if (null != mBackBitmap && !mBackBitmap.isRecycled()) {
                canvas.drawBitmap(mBackBitmap, null, mBitmRect, mBitmapPaint);
            }
            
            canvas.restore();
            // A second copy 90 degrees ahead fills the gap left by the first, e.g. -72 and 18.
            if(0f != mDegree){
                canvas.save();
                canvas.rotate(mDegree + 90, centerX, centerY);  
                if (null != mBackBitmap && !mBackBitmap .isRecycled()) {
                    canvas.drawBitmap(mBackBitmap , null, mBitmRect, mBitmapPaint);
                }
                canvas.restore();
            }
        }else{
        	float centerX = (mWidth * 16f) / 320f;
        	float centerY = 0f + mWidth - centerX;
        	
            canvas.save();
            // Mirroring about the center places the pivot near the bottom-right corner for the
            // right side.
            canvas.scale(-1f, 1f, mWidth / 2f, mWidth / 2f);
            
            canvas.save();
            canvas.rotate(mDegree, centerX, centerY);
            if (null != mBackBitmap && !mBackBitmap.isRecycled()) {
                canvas.drawBitmap(mBackBitmap, null, mBitmRect, mBitmapPaint);
            }
            
            canvas.restore();
            if(0f != mDegree){
                canvas.save();
                canvas.rotate(mDegree + 90, centerX, centerY);  
                if (null != mBackBitmap && !mBackBitmap .isRecycled()) {
                    canvas.drawBitmap(mBackBitmap , null, mBitmRect, mBitmapPaint);
                }
                canvas.restore();
            }
            
            canvas.restore();
        }
    }

    public void createAnimView() {
    	BackgroundThread.post(new Runnable() {
			@Override
			public void run() {
		        // Skips loading while a usable bitmap exists, so repeated calls do not decode
		        // again.
		        if(mBackBitmap == null || mBackBitmap.isRecycled()){
					mBackBitmap = SwipeUtils.getBitmapFromRes(getContext(), R.drawable.snow_theme_back, 1);
					setRect();
					// postInvalidate is used because this runs off the UI thread.
					postInvalidate();
		        }
			}
		});
    }
    
	public void recycleAnimView() {
        if (mBackBitmap != null && !mBackBitmap.isRecycled()) {
            mBackBitmap.recycle();
		}
        // Clearing the reference makes onDraw skip drawing and lets createAnimView load again.
        mBackBitmap = null;
	}

}
