/*
 * Paints an animated snowfall over a vertical gradient: a tiled snow texture scrolls downward
 * while 75 dots fall and drift sideways, and the smaller kinds are drawn as ovals. onSizeChanged
 * sizes the backdrop and gives each dot a random kind, size, alpha, speed and position. A
 * repeating ValueAnimator then calls updateData on each frame to move the dots and passes the
 * frame to an InvalidateNotifyHelper, whose callback invalidates so onDraw repaints. Angles passed
 * to setRotated collect in a short history, and the spread of that history makes the dots streak
 * sideways. A quarter circle anchored at the bottom corner on the mIsLeft side is kept free of
 * snow, and touches outside it can notify the close listener.
 */
package com.dalrerio.swiper.theme.fan.christmas;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.alterel.curlfloat.util.system.DimenUtils;
import com.dalrerio.swiper.R;
import com.dalrerio.swiper.theme.fan.InvalidateNotifyHelper;
import com.dalrerio.swiper.theme.fan.SpaceStarts;
import com.dalrerio.swiper.utils.SwipeUtils;

import java.util.LinkedList;

public class SnowView extends View {

    Paint mPaint = null;
    Paint mBackPaint = null;
    Rect mFirstSnowRect;

    Rect mSecondSnowRect;
    /**
     * Base length in pixels that the fall speeds and the texture scroll are scaled by; init
     * replaces the default 100 with 500dp converted to pixels.
     */
    private float mStandarLength = 100;
    private static float MIN_STROKE_STRENGTH = 10;
    private static float LENGTH_REDUCE = 60;
    private static float SPEED_REDUCE = 60;
    /**
     * doDraw loops to a literal 75, so this length and that loop bound have to stay equal.
     */
    SnowDot mSnows[] = new SnowDot[75];
    Bitmap mSnowBack;
    Bitmap mBigSnow;

    float mWidth = 0;
    float mHeight = 0;
    /**
     * Default sideways drift per frame, set in onSizeChanged to height × SNOW_X_SPEED; a 1920 px
     * tall view gives about 0.31 px per frame.
     */
    private float mOriginSnowXSpeed = 0;

    private static float SNOW_WIDTH_OFFSET = 1.5f; //雪长宽度比例
    private static float SNOW_X_SPEED = 0.00016f;
    /**
     * Sideways push from rotation, held on the view rather than on each dot, so every dot's
     * getNextX in a frame reads it and decays it in turn until it reaches zero.
     */
    private float mSnowXSpeed = 0;
    /**
     * Radius of the snow-free quarter circle centred on the bottom corner, on the left when
     * mIsLeft is true and on the right otherwise.
     */
    private float mOutLimitRadius = 0;
    /**
     * Spread of recent rotation angles, clamped to 0..500; above DEVTION_LIMIT the dots are pushed
     * and streaked sideways, and between 0 and that limit they fall at a third of their speed.
     */
    private float mCurrentDevition = 0;

    private static float DEVTION_LIMIT = 3;
    private static float SNOW_Y_BIG_MAX_SPEED = 0.0059999996f;
    private static float SNOW_Y_BIG_MIN_SPEED = 0.0053333337f;
    private static float BIG_SNOW_ALPHA = 1;

    private static float SNOW_Y_MIDDLE_MAX_SPEED = 0.004f;
    private static float SNOW_Y_MIDDLE_MIN_SPEED = 0.0026666669f;

    private static float SNOW_SMALL_Y_MAX_SPEED = 0.002f;
    private static float SNOW_SMALL_Y_MIN_SPEED = 0.0013333334f;

    private static float SNOW_SUPER_SMALL_Y_MAX_SPEED = 0.00059999997f;
    private static float SNOW_SUPER_SMALL_Y_MIN_SPEED = 0.00046666665f;

    private static float SNOW_BACK_BG_Y_MIN_SPEED = 0.0011999999f;

    private static float MAX_BIG_SNOW_STROKE = 0.02f;
    private static float MIN_BIG_SNOW_STROKE = 0.018f;

    private static float MAX_MIDDLE_SNOW_STROKE = 0.009f;
    private static float MIN_MIDDLE_SNOW_STROKE = 0.008f;

    private static float MAX_SMALL_SNOW_STROKE = 0.006f;
    private static float MIN_SMALL_SNOW_STROKE = 0.004f;

    private static float MAX_SUPER_SMALL_SNOW_STROKE = 0.003f;
    private static float MIN_SUPER_SMALL_SNOW_STROKE = 0.002f;

    private static float MAX_MIDDLE_SNOW_ALPHA = 0.8f;
    private static float MIN_MIDDLE_SNOW_ALPHA = 0.6f;

    private static float MAX_SMALL_SNOW_ALPHA = 0.8f;
    private static float MIN_SMALL_SNOW_ALPHA = 0.6f;

    private static float SUPER_SMALL_SNOW_ALPHA = 0.9f;
    private boolean mIsLeft = false;
    /**
     * Downward scroll offset of the snow texture; doDraw resets it to 0 once it reaches one view
     * height.
     */
    private float mCurrentBgY = 0;
    private GestureDetectorCompat mDetector;

    private SpaceStarts.OnCloseListener mOnCloseListener;
    private InvalidateNotifyHelper      mInvalidateHelper   ;
    private VelocityTracker             mTraker             ;

    /**
     * 蓝色背景通过线形渐变实现
     */
    LinearGradient mLinearGradient;
    Rect           mRect          ;
    Rect           mBackRect      ;
    ValueAnimator  mValueMator    ;

    private static float MAX_ROTATED            = 5;
    private static float MIN_ROTATED            = -5;
    private static int   ROTATED_SIZE           = 8;
    /**
     * History of recent angles from setRotated, holding at most ROTATED_SIZE + 1 entries and
     * emptied when an angle of 0 arrives.
     */
    LinkedList<Float>    mDegrees               = new LinkedList<>();
    private float        mDegree                = 0;
    private int          mCurrentType                = 0;
    /**
     * Direction of the sideways push; it also picks the side on which getRectF stretches each dot.
     */
    private boolean      mIsTruningLeft         = false;

    public enum SNOW_TYPE {
        BIG, SMALL, MIDDLE, SUPER_SMALL
    }

    /**
     * Simple constructor to use when creating a view from code.
     *
     * @param context The Context the view is running in, through which it can access the current theme, resources, etc.
     */
    public SnowView(Context context) {
        this(context, null);
    }

    /**
     * Constructor that is called when inflating a view from XML. This is called when a view is being constructed from an XML file,
     * supplying attributes that were specified in the XML file. This version uses a default style of 0, so the only attribute values applied are those in the Context's
     * Theme and the given AttributeSet.
     * <p/>
     * The method onFinishInflate() will be called after all children have been added.
     *
     * @param context The Context the view is running in, through which it can access the current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
    public SnowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mStandarLength = DimenUtils.dp2px( getContext(),500 );

        setLayerType( View.LAYER_TYPE_HARDWARE, null );

        // One tracker is obtained here and reused for every gesture; onTouchEvent clears it on
        // each ACTION_UP.
        mTraker = VelocityTracker.obtain();
        mPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
        mPaint.setColor( Color.WHITE );
        mPaint.setStyle( Paint.Style.FILL );
        mBackPaint = new Paint();
        mBackPaint.setStyle( Paint.Style.FILL );

        for (int i = 0; i < mSnows.length; i++) {
            mSnows[i] = new SnowDot();
        }


        // The animator only serves as a per-frame tick: its 0..1 value is never read, and each
        // update moves the dots once.
        mValueMator = new ValueAnimator();
        mValueMator.setFloatValues( 0, 1 );
        mValueMator.setRepeatCount( ValueAnimator.INFINITE );
        mValueMator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                updateData();
                if(mInvalidateHelper != null){
                    mInvalidateHelper.add( false );
                }
            }
        });
        mInvalidateHelper = new InvalidateNotifyHelper( 24 ) {
            @Override
            protected void onNeedNotify() {
                invalidate();
            }
        };

        mDetector = new GestureDetectorCompat(getContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true makes the detector report ACTION_DOWN as handled, so the view
                // keeps receiving the rest of the gesture.
                return true;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Distance from the bottom corner on the mIsLeft side; with width 1080 the limit
                // is 960, so a tap 100 px in from that corner gives about 141 and does not close.
                float x =  mIsLeft ? e.getX() : (getWidth()- e.getX());
                float y =  getHeight()- e.getY();
                float radius =  ( float ) Math.sqrt(x*x+y*y);
                if(radius > mOutLimitRadius) {
                    if(mOnCloseListener != null) {
                        mOnCloseListener.onClose( false );
                    }
                }
                // Returning false lets the same ACTION_UP reach the fling check in onTouchEvent.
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
        // Loads only when the texture is absent or recycled, so repeated calls keep the bitmaps
        // already loaded; recycleAnimView empties them again.
        if(mSnowBack == null || mSnowBack.isRecycled())
        {
            mSnowBack = SwipeUtils.getBitmapFromRes(getContext(), R.drawable.bg_snow, 3);
            mBigSnow = BitmapFactory.decodeResource( getResources(), R.drawable.swipe_big_snow );
            postInvalidate();
        }
    }

    public void recycleAnimView() {
        if (mSnowBack != null && !mSnowBack.isRecycled()) {
            mSnowBack.recycle();
        }
        // Nulling the fields makes doDraw skip the texture and lets createAnimView load fresh
        // bitmaps.
        mSnowBack = null;
        if (mBigSnow != null && !mBigSnow.isRecycled()) {
            mBigSnow.recycle();
        }
        mBigSnow= null;
    }

    /**
     * 停止动画
     */
    public void stopAllAnim() {
        if(mValueMator != null) {
            // After cancel the animator is no longer started, so startAllAnim can start it again
            // and restores the infinite repeat count.
            mValueMator.setRepeatCount( 1 );
            mValueMator.cancel();
        }
    }

    /**
     * 开始动画
     */
    public void startAllAnim() {
        // The isStarted check keeps a running animator from being restarted.
        if(mValueMator != null && !mValueMator.isStarted()) {
            mValueMator.setRepeatCount( ValueAnimator.INFINITE );
            mValueMator.start();
        }
    }

    /**
     * {@inheritDoc}
     *
     * @param event The motion event.
     * @return True if the event was handled, false otherwise.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(mTraker != null) {
            mTraker.addMovement( event );
        }
        if(mDetector != null) {
            // An event the detector consumes returns here, so the fling check below runs only for
            // events it passes on.
            if(mDetector.onTouchEvent( event )){
                return true;
            }
        }
        if ( event.getAction() == MotionEvent.ACTION_UP ) {
            // Velocities come out in pixels per second and are compared against the view width;
            // with width 1080, a release at xV 200 and yV 1500 is slow sideways but fast downward,
            // so it closes.
            mTraker.computeCurrentVelocity( 1000 );
            float xV = mTraker.getXVelocity();
            float yV = mTraker.getYVelocity();
            //当手指划向屏幕内侧时，会产生误触关闭的可能
            if( mIsLeft ){
                // On the left side the second case accepts a fast release that moves left while
                // also moving fast downward; the mirrored branch below accepts one that moves
                // right.
                if( ( Math.abs( xV ) < getWidth() && yV > getWidth() )
                        || ( xV < -getWidth() && yV >  getWidth() ) ) {
                    if (mOnCloseListener != null) {
                        mOnCloseListener.onClose( true );
                    }
                }
            } else {
                if ( ( Math.abs( xV ) < getWidth() && yV > getWidth() )
                        || ( xV > getWidth() && yV >  getWidth() ) ) {
                    if(mOnCloseListener != null ) {
                        mOnCloseListener.onClose( true );
                    }
                }
            }
            mTraker.clear();
        }
        return super.onTouchEvent( event );
    }

    public void setOnCloseListener(SpaceStarts.OnCloseListener listener) {
        mOnCloseListener  = listener;
    }

    /**
     * This is called during layout when the size of this view has changed. If
     * you were just added to the view hierarchy, you're called with the old
     * values of 0.
     *
     * @param w    Current width of this view.
     * @param h    Current height of this view.
     * @param oldw Old width of this view.
     * @param oldh Old height of this view.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged( w, h, oldw, oldh );
        // A width of 0 leaves every size, rect and dot from the previous layout as it was.
        if (w != 0) {
            mWidth = w;
            mHeight = h;
            //通过线形渐变实现蓝色背景
            mLinearGradient = new LinearGradient(mWidth/2, 0, mWidth/2, mHeight,
                    0xff00226d, 0xff0080ff, Shader.TileMode.CLAMP);

            mBackRect = new Rect(0 , 0 , (int)mWidth , (int)mHeight);
            mBackPaint.setShader( mLinearGradient );
            mFirstSnowRect = new Rect( 0, 0, (int)mWidth, (int)mHeight );
            // The second rect sits one height above the first, so as the offset moves both down it
            // covers the gap left at the top, and the reset to 0 shows the same picture again.
            mSecondSnowRect = new Rect( 0, -h, (int)mWidth, 0 );

            mRect = new Rect( 0, 0, w, (int)mHeight );
            // 雪的基础速度 设定在此
            mOriginSnowXSpeed = mHeight * SNOW_X_SPEED;
            // 限定值
            mOutLimitRadius = mWidth * 320 / 360;
            // 初始化 大/ 中/ 小/ 超小 雪
            for (int i = 0; i < mSnows.length; i++) {
                // One draw splits the dots: up to 0.01 BIG (about 1%), then SMALL up to 0.53
                // (about 52%), SUPER_SMALL up to 0.85 (32%), and MIDDLE for the rest. Each branch
                // sets mType before setStroke, because setStroke picks the fall speed from mType.
                double type = Math.random();
                //大雪
                if (type <= 0.01) {
                    mSnows[i].mType = SNOW_TYPE.BIG;
                    // Stroke is a fraction of the width; at width 1080 a big dot gets between
                    // 19.44 and 21.6 px.
                    mSnows[i].setStroke( ( float ) ( mWidth * ( Math.random() * ( MAX_BIG_SNOW_STROKE - MIN_BIG_SNOW_STROKE ) + MIN_BIG_SNOW_STROKE)));
                    mSnows[i].mAlpha = BIG_SNOW_ALPHA;
                } //小雪
                else if (type > 0.01 && type < 0.53) {
                    mSnows[i].mType = SNOW_TYPE.SMALL;
                    mSnows[i].setStroke( ( float ) ( mWidth * ( Math.random() * ( MAX_SMALL_SNOW_STROKE - MIN_SMALL_SNOW_STROKE ) + MIN_SMALL_SNOW_STROKE ) ));
                    mSnows[i].mAlpha = ( float ) ( Math.random() * ( MAX_SMALL_SNOW_ALPHA - MIN_SMALL_SNOW_ALPHA ) + MIN_SMALL_SNOW_ALPHA );
                } else if (type >= 0.53 && type < 0.85) {
                    mSnows[i].mType = SNOW_TYPE.SUPER_SMALL;
                    mSnows[i].setStroke( ( float ) ( mWidth * ( Math.random() * ( MAX_SUPER_SMALL_SNOW_STROKE - MIN_SUPER_SMALL_SNOW_STROKE ) + MIN_SUPER_SMALL_SNOW_STROKE ) ));
                    mSnows[i].mAlpha = SUPER_SMALL_SNOW_ALPHA;
                } else {
                    mSnows[i].mType = SNOW_TYPE.MIDDLE;
                    mSnows[i].setStroke( ( float ) ( mWidth * ( Math.random() * ( MAX_MIDDLE_SNOW_STROKE - MIN_MIDDLE_SNOW_STROKE ) + MIN_MIDDLE_SNOW_STROKE ) ));
                    mSnows[i].mAlpha = ( float ) ( Math.random() * ( MAX_MIDDLE_SNOW_ALPHA - MIN_MIDDLE_SNOW_ALPHA ) + MIN_MIDDLE_SNOW_ALPHA );
                }
                mSnows[i].mX = ( float ) ( Math.random() * mWidth );
                mSnows[i].mY = ( float ) ( Math.random() * mHeight );
            }
        }

    }

    /**
     * Implement this to do your drawing.
     *
     * @param canvas the canvas on which the background will be drawn
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw( canvas );
        doDraw( canvas );
    }

    /**
     * Needs a nonzero size first, because mBackRect and mFirstSnowRect are created in
     * onSizeChanged.
     */
    public void doDraw(Canvas canvas) {

        canvas.drawRect(mBackRect, mBackPaint);
        canvas.save();
        // The offset advances once per draw rather than once per animator tick; with
        // mStandarLength at 1500 px each draw moves the texture 1.8 px.
        mCurrentBgY += mStandarLength * SNOW_BACK_BG_Y_MIN_SPEED;
        canvas.translate( 0, mCurrentBgY  );
        if(mSnowBack != null && !mSnowBack.isRecycled()) {
            // The texture is drawn at 60% opacity; the loop below sets the paint alpha again for
            // each dot.
            mPaint.setAlpha( ( int ) ( 255 * 0.6f ) );
            canvas.drawBitmap( mSnowBack, null, mFirstSnowRect, mPaint );
            canvas.drawBitmap( mSnowBack, null, mSecondSnowRect, mPaint );
        }
        canvas.restore();

        if(mCurrentBgY >= mFirstSnowRect.height()) {
            mCurrentBgY = 0;
        }

        if (mPaint != null) {
            for (int i = 0; i < 75; i++) {
                mPaint.setAlpha( ( int ) ( 255 * mSnows[i].mAlpha ) );
                canvas.save();
                // Each dot is turned about its own centre, and save/restore keeps one dot's turn
                // from carrying into the next.
                canvas.rotate( mSnows[i].mRotatedDegree, mSnows[i].mX, mSnows[i].mY );
                switch (mSnows[i].mType) {
                    case BIG: {
                        if( mBigSnow != null
                                && !mBigSnow.isRecycled() ) {

                        }
                        break;
                    }
                    case MIDDLE: {
                        canvas.drawOval( mSnows[i].getRectF(), mPaint );
                        break;
                    }
                    case SMALL: {
                        canvas.drawOval( mSnows[i].getRectF(), mPaint );
                        break;
                    }
                    case SUPER_SMALL: {
                        canvas.drawOval( mSnows[i].getRectF(), mPaint );
                        break;
                    }
                }
                canvas.restore();

            }

        }

    }

    private void updateData() {
        if( mDegrees.size() > 0 ) {
            // An empty history gives no spread, so the dots fall and drift normally.
            mCurrentDevition = Math.max( 0, Math.min( getStandardDevition(), 500 ) );
        } else {
            mCurrentDevition = 0;
        }

        // Dots past the bottom, inside the quarter circle or above the top go back to the top at a
        // random x. Dots leaving through a side come back at the opposite side at a random height.
        for( SnowDot dot : mSnows ) {
            if(dot.mY > mHeight + ( dot.mStroke * 2 )) {
                dot.mY = 0;
                dot.mX = ( float ) ( Math.random() * mWidth );
            } else if(isDirty( dot )) {
                dot.mY = 0;
                dot.mX = ( float ) ( Math.random() * mWidth );
            } else if( dot.mY < -( dot.mStroke * 2 ) ) {
                dot.mY = 0;
                dot.mX = ( float ) ( Math.random() * mWidth );
            } else if(dot.mX < -(dot.mStroke * 2 )){
                dot.mY = ( float ) (  mHeight* Math.random());
                // Example without mIsLeft: a dot leaving on the left comes back on the right; if
                // its new height lies in the band of the circle, it is placed on the arc at width
                // − sqrt(r² − h²) so it does not land inside.
                dot.mX= mIsLeft || dot.mY < (mHeight - mOutLimitRadius) ? mWidth : getCalculX( dot );
            } else if(dot.mX > mWidth + ( dot.mStroke * 2 ) ) {
                dot.mY = ( float ) ( mHeight * Math.random() );
                dot.mX= mIsLeft && !(dot.mY < (mHeight - mOutLimitRadius)) ? getCalculX( dot ) : 0;
            }
            // Every dot moves one step after the checks above, including one that was just placed
            // again.
            dot.getNextX();
            dot.getNextY();
        }
    }

    /**
     * 通过布局的旋转角度计算最大的偏移量
     *
     * @param degree
     */
    public void setRotated(float degree, int newType) {
        // If newType equals the position stored by onViewSwitched the angle is negated. Either way
        // a nonzero angle sets which way the push goes, with the rule reversed between the two
        // cases.
        mDegree = degree;
        if(mCurrentType == newType) {
            mDegree *= -1;
            if(degree != 0) {
                mIsTruningLeft = mIsLeft ? (degree < 0) : degree > 0;
            }
        } else {
            if(degree != 0) {
                mIsTruningLeft = mIsLeft ? degree > 0 : degree < 0;
            }
        }

        if( mDegrees.size()  > ROTATED_SIZE ) {
            mDegrees.remove();
        }
        mDegrees.add(mDegree);
        // An angle of 0 empties the history, so the next updateData sets the spread to 0 and the
        // streaking stops.
        if(degree == 0) {
            mDegrees.clear();
        }
    }

    public void onViewSwitched(int position) {
        mCurrentType = position;
    }

    /**
     * 设置下雪的方向
     *
     * @param isLeft
     */
    public void setIsLeft(boolean isLeft) {
        mIsLeft = isLeft;
        // New tilts are drawn for every dot so their sign matches the new side.
        for( int i = 0; i < mSnows.length; i++ ) {
            mSnows[i].setRotatedDegree();
        }
    }
    /**
     * 计算平均偏移值
     *
     * @return 平均偏移值
     */
    public float getAverage() {
        int total = 0;
        for( float i : mDegrees ) {
            // total is an int, so each sum is cut to an int before the next angle is added: [2.5,
            // 2.5] gives 2, then 4, and 4 / 2 returns 2.
            total += i;
        }
        return (int)total / ( mDegrees.size() > 0 ? mDegrees.size() : 1);
    }

    /**
     * 计算标准偏差值
     *
     * @return 标准偏差值
     */
    public float getStandardDevition() {
        float average = getAverage();
        float total = 0;
        // An average of 0 returns 0 at once, so angles whose average comes out at 0 cause no
        // spread.
        if( 0 == average ) {
            return 0;
        }

        // Adds the absolute distance of each angle from the average and divides by count − 1: [4,
        // 6, 8] gives 4 / 2 = 2, which is below DEVTION_LIMIT.
        for( float i : mDegrees ) {
            total += ( float ) ( Math.sqrt( ( i - getAverage() ) * ( i - getAverage() ) ) );
        }
        return total / Math.max( 1, mDegrees.size() - 1 );
    }

    private boolean isDirty( SnowView.SnowDot dot ) {
        // True when the dot lies inside the quarter circle measured from the bottom corner on the
        // mIsLeft side.
        float x =  mIsLeft ? dot.mX : (mWidth- dot.mX);
        float y =  mHeight - dot.mY;
        float radius =  ( float ) Math.sqrt(x*x+y*y);
        return radius < mOutLimitRadius;
    }

    private float getCalculX( SnowView.SnowDot dot) {
        float h = mHeight - dot.mY;
        float r = mOutLimitRadius;
        // Solves the circle for x at the dot's height; callers use it only when mY ≥ mHeight − r,
        // so h ≤ r and the square root is real.
        return mIsLeft ? ( float ) Math.sqrt( r * r - h * h):( mWidth - ( float ) Math.sqrt( r * r - h * h ) );

    }

    /**
     * 雪花Bean
     * 在此更改雪花的下落速度 更改
     */
    public class SnowDot {
        /**
         * One falling dot; it reads the view's size, side, spread and push fields directly.
         */
        public SNOW_TYPE mType;

        public int mCurrentXCount = 0;
        public int mXCount = 0;
        public int mCurrentSnowDirect = 1;

        public float mX;
        public float mY;
        public float mSnowYSpeed = 0;
        public float mRotatedDegree = 0;

        public float mStroke;
        public RectF mRectF = new RectF();
        public float mAlpha;
        public float mSnowLength = 0;
        private float mSpeedReducer = 0;
        private float mLengthReducer = 0;

        public SnowDot() {
            // The dot drifts 15 to 49 frames one way and then picks a new random direction.
            mXCount = ( int ) ( Math.random() * 35 ) + 15;
            mCurrentSnowDirect = Math.random() > 0.5 ? 1 : -1;
        }

        public float getNextX() {
            if(mCurrentXCount > mXCount) {
                mCurrentXCount = 0;
                mXCount =  ( int ) ( Math.random() * 35 ) + 15;
                mCurrentSnowDirect = Math.random() > 0.5 ? 1: -1;
            }
            mCurrentXCount++;

            // Below the limit, any leftover push is used first and shrinks by mSpeedReducer,
            // clamped at zero so it never reverses; once it is zero the dot returns to its own
            // drift.
            if(mCurrentDevition < DEVTION_LIMIT) {
                if(mSnowXSpeed != 0) {
                    mX += mSnowXSpeed;
                    if(mSnowXSpeed > 0) {
                        mSnowXSpeed = mSnowXSpeed - mSpeedReducer;
                        if(mSnowXSpeed < 0) {
                            mSnowXSpeed = 0;
                        }
                    } else if(mSnowXSpeed < 0) {
                        mSnowXSpeed  =mSnowXSpeed + mSpeedReducer;
                        if(mSnowXSpeed > 0){
                            mSnowXSpeed = 0;
                        }
                    }
                } else {
                    mX += mOriginSnowXSpeed* mCurrentSnowDirect;
                }

                if( mSnowLength < 0 ) {
                    mSnowLength = 0;
                } else {
                    mSnowLength -= mLengthReducer;
                }
            } else {
                // Spread 4 with a base drift of 0.31 gives about 1.49 px per frame; only a
                // stronger push replaces the current one, and that push then fades over about 60
                // steps.
                float speed =( mCurrentDevition * mOriginSnowXSpeed * 1.2f * (mIsTruningLeft ? -1 : 1));
                if(Math.abs(speed) > Math.abs( mSnowXSpeed )) {
                    mSnowXSpeed = speed;
                    mSpeedReducer = Math.abs( mSnowXSpeed / SPEED_REDUCE );
                }
                mX += mSnowXSpeed;
            }
            return mX;
        }

        public float getNextY() {
            // A small spread, between 0 and DEVTION_LIMIT, slows the fall to a third.
            mY += mCurrentDevition > 0 && mCurrentDevition < DEVTION_LIMIT ? mSnowYSpeed / 3 : mSnowYSpeed;
            return mY;
        }

        @Override
        public String toString() {
            return "getX\t" + getX() + "\t" + "getY()" + "\t" + getY();
        }

        /**
         * mType must be set first; speed is mStandarLength × a random rate for the kind, so at
         * 1500 px a big dot falls 8.0 to 9.0 px per frame.
         */
        public void setStroke( float strokeSize ) {
            mStroke = strokeSize;

            switch (mType) {
                case BIG: {
                    mSnowYSpeed = ( float ) ( mStandarLength * ( Math.random() * ( SNOW_Y_BIG_MAX_SPEED - SNOW_Y_BIG_MIN_SPEED ) + SNOW_Y_BIG_MIN_SPEED ) );
                    break;
                }
                case MIDDLE: {
                    mSnowYSpeed = ( float ) ( mStandarLength * ( Math.random() * ( SNOW_Y_MIDDLE_MAX_SPEED - SNOW_Y_MIDDLE_MIN_SPEED ) + SNOW_Y_MIDDLE_MIN_SPEED ) );
                    break;
                }
                case SMALL: {
                    mSnowYSpeed = ( float ) ( mStandarLength * ( Math.random() * ( SNOW_SMALL_Y_MAX_SPEED - SNOW_SMALL_Y_MIN_SPEED ) + SNOW_SMALL_Y_MIN_SPEED ) );
                    break;
                }
                case SUPER_SMALL: {
                    mSnowYSpeed = ( float ) ( mStandarLength * ( Math.random() * ( SNOW_SUPER_SMALL_Y_MAX_SPEED - SNOW_SUPER_SMALL_Y_MIN_SPEED ) + SNOW_SUPER_SMALL_Y_MIN_SPEED ) );
                    break;
                }
            }
        }

        public RectF getRectF() {
            // Streak length is spread × stroke capped at 10 px; it is raised to that value and
            // otherwise shrinks by a sixtieth of its last raised value each calm frame.
            float leg = Math.min( mCurrentDevition * mStroke, MIN_STROKE_STRENGTH );
            if( mSnowLength < leg ) {
                mSnowLength = leg;
                mLengthReducer = mSnowLength / LENGTH_REDUCE;
            }
            // Above DEVTION_LIMIT the oval is flattened by SNOW_WIDTH_OFFSET and stretched on the
            // side set by mIsTruningLeft; otherwise it is a circle of radius mStroke.
            if (mIsTruningLeft) {
                mRectF.left = mX - mStroke;
                mRectF.top = mY - mStroke / (mCurrentDevition > DEVTION_LIMIT ? SNOW_WIDTH_OFFSET : 1);
                mRectF.right = mX + mStroke + ( mCurrentDevition > DEVTION_LIMIT ? mSnowLength : 0);
                mRectF.bottom = mY + mStroke / (mCurrentDevition > DEVTION_LIMIT ? SNOW_WIDTH_OFFSET : 1);
            } else {
                mRectF.left = mX - mStroke - ( mCurrentDevition > DEVTION_LIMIT ? mSnowLength : 0 );
                mRectF.top = mY - mStroke / (mCurrentDevition > DEVTION_LIMIT ? SNOW_WIDTH_OFFSET : 1);
                mRectF.right = mX + mStroke;
                mRectF.bottom = mY + mStroke / (mCurrentDevition > DEVTION_LIMIT ? SNOW_WIDTH_OFFSET : 1);
            }
            return  mRectF;
        }

        public void setRotatedDegree() {
            // Produces 5 to 15 degrees when mIsLeft is true and −15 to −5 otherwise, so every dot
            // leans toward the same side.
            mRotatedDegree = ( float ) ( ( mIsLeft ? -1 : 1) * - ((MAX_ROTATED - MIN_ROTATED) * Math.random() + MAX_ROTATED ));
        }
    }

}
