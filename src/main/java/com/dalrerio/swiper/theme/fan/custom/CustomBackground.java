/*
 * Draws a full-size backdrop that is either a themed bitmap or a solid color, and reports two
 * kinds of close gesture to a SpaceStarts.OnCloseListener. createAnimView loads the bitmap or
 * color on BackgroundThread and posts a redraw. recycleAnimView frees the bitmap, so onDraw falls
 * back to the color and a later createAnimView loads it again. A single tap farther than
 * mOutLimitRadius from a bottom corner closes with false, and a fast downward release measured by
 * a VelocityTracker closes with true.
 */
package com.dalrerio.swiper.theme.fan.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.cm.base.util.concurrent.BackgroundThread;
import com.dalrerio.swiper.R;
import com.dalrerio.swiper.theme.CustomThemeCloudConfig;
import com.dalrerio.swiper.theme.fan.SpaceStarts;

public class CustomBackground extends View {
    private Paint mPaint;
    private int mColor;
    private SpaceStarts.OnCloseListener mOnCloseListener;

    /**
     * Picks the anchor corner for the tap radius and the fling direction that counts: bottom-left
     * and leftward when true, bottom-right and rightward when false.
     */
    private boolean mIsLeft = false;
    /**
     * Set in onSizeChanged to 320/360 of the width; it stays zero until then, so any tap before
     * layout lies outside it.
     */
    private float mOutLimitRadius = 0f;
    private Bitmap mBitmap;
    /**
     * Last nonzero size from onSizeChanged, used only for the bitmap's destination rect.
     */
    int mWidth = 0;
    int mHeight = 0;
    /**
     * Both rects are built on the first draw that has a bitmap; srcRect covers the whole bitmap
     * and dstRect the view size, so the bitmap is stretched to fit.
     */
    private Rect srcRect = null;
    private Rect dstRect = null;
    private VelocityTracker mTraker;
    private GestureDetectorCompat mDetector;

    public CustomBackground(Context context) {
        super(context);
    }

    public CustomBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTraker = VelocityTracker.obtain();
        mDetector = new GestureDetectorCompat(getContext(), new GestureDetector.OnGestureListener() {

            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Distance from the anchored bottom corner: on a 720px-wide view the radius is
                // 640, and a tap 100px from the right and bottom edges gives x 620, y 100, z about
                // 628, so it is inside and nothing closes.
                float x = 0f;
                if (mIsLeft) {
                    x = e.getX();
                } else {
                    x = getWidth() - e.getX();
                }
                float y = getHeight() - e.getY();
                float z = (float) Math.sqrt(x * x + y * y);
                if (z > mOutLimitRadius) {
                    if (mOnCloseListener != null) {
                        mOnCloseListener.onClose(false);
                    }
                }
                // Returning false lets ACTION_UP fall through to the velocity check in
                // onTouchEvent.
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });
    }

    public void createAnimView() {
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                // Skips the load while a live bitmap is held, so repeated calls do nothing until
                // recycleAnimView.
                if (mBitmap == null || mBitmap.isRecycled()) {
                    CustomThemeCloudConfig cloudConfig = CustomThemeCloudConfig.getInstance();
                    if (cloudConfig != null) {
                        CustomThemeCloudConfig.CustomThemeConfig theme = cloudConfig.getCurTheme();
                        // With a config but no current theme the bitmap stays null and no redraw
                        // is posted, so the paint keeps its previous color.
                        if (theme == null) {
                            mBitmap = null;
                            return;
                        }
                        mBitmap = theme.getBitmap("fanner_big_bg", 1);
                        if (mBitmap == null) {
                            // Without a themed bitmap, the theme's color is used, falling back to
                            // the default resource color.
                            mColor = theme.getColor("fanner_big_bg", getResources().getColor(R.color.color_swipe_big_bg_default));
                            mPaint.setColor(mColor);
                        }
                    } else {
                        mColor = getResources().getColor(R.color.color_swipe_big_bg_default);
                        mPaint.setColor(mColor);
                    }
                    // postInvalidate rather than invalidate, because this runs off the UI thread.
                    postInvalidate();
                }
            }
        });
    }

    public void recycleAnimView() {
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
        // Cleared even when already recycled, so onDraw and createAnimView both see no bitmap.
        mBitmap = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap != null && !mBitmap.isRecycled()) {
            if (srcRect == null) {
                srcRect = new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
                dstRect = new Rect(0, 0, mWidth, mHeight);
            }
            canvas.drawBitmap(mBitmap, srcRect, dstRect, mPaint);
        } else {
            // Fallback fill with mPaint, whose color createAnimView sets.
            canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
        }
    }

    public void setOnCloseListener(SpaceStarts.OnCloseListener l) {
        mOnCloseListener = l;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero widths are ignored, so the radius and the rect size keep their last real values.
        if (w != 0) {
            mWidth = w;
            mHeight = h;
            mOutLimitRadius = 320 * mWidth / 360f;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mTraker != null) {
            mTraker.addMovement(event);
        }

        // onDown returns true, so ACTION_DOWN is consumed here and the detector keeps getting the
        // gesture; ACTION_UP gets false from onSingleTapUp or onFling and continues below.
        if (mDetector != null && mDetector.onTouchEvent(event)) {
            return true;
        }
        //判断手指抬起
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // 计算滑动速度
            mTraker.computeCurrentVelocity(1000);
            // Velocities are in pixels per second, and the threshold is the view width per second,
            // e.g. 720 px/s on a 720px view; positive Y means downward.
            float nspeedX = mTraker.getXVelocity();
            float nspeedY = mTraker.getYVelocity();
            if (mIsLeft) {
                // Closes on a mostly vertical downward swipe with horizontal speed under the
                // threshold, or on a downward swipe that also moves leftward faster than the
                // threshold.
                if ((Math.abs(nspeedX) < getWidth() && nspeedY > getWidth()) || (nspeedX < -getWidth() && nspeedY > getWidth())) {
                    if (mOnCloseListener != null) {
                        mOnCloseListener.onClose(true);
                    }
                }
            } else {
                // Mirror of the left case: the diagonal branch needs rightward speed above the
                // threshold.
                if ((Math.abs(nspeedX) < getWidth() && nspeedY > getWidth()) || (nspeedX > getWidth() && nspeedY > getWidth())) {
                    if (mOnCloseListener != null) {
                        mOnCloseListener.onClose(true);
                    }
                }
            }
            //重置VelocityTracker
            mTraker.clear();
        }

        // Events not consumed by the detector above are handed to the standard View handling.
        return super.onTouchEvent(event);
    }
}
