/*
 * Plays a one-shot full-screen animation: a UFO image flies in from a tapped spot, hovers while a
 * light beam opens below it, sucks up a set of app icons, then flies off toward a stop point and
 * shrinks away. startUFO and onSizeChanged each post a check message, and the geometry is built
 * only once both the start parameters and the view size are known. A background thread then loads
 * the icons and posts back to the UI thread to start a ValueAnimator whose only job is to
 * invalidate every frame. onDraw reads the elapsed time since that start and lets drawRay, drawUFO
 * and drawFlyIcon each pick their phase from the shared timeline fields. Listener callbacks fire
 * at fixed points on that timeline.
 */
package com.dalrerio.swiper.cleanmemory;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.alterel.curlfloat.util.system.DimenUtils;
import com.dalrerio.bitloader.BitmapLoader;
import com.dalrerio.swiper.CurlApplication;
import com.dalrerio.swiper.R;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Custom view that draws the whole UFO sequence itself from elapsed time rather than from
 * per-property animators; startUFO takes effect once per instance.
 */
public class UFOView extends View {

    /**
     * The UFO is placed with a 3D Camera turned into a Matrix each frame. The Camera's y axis
     * points up, so the code negates screen-space y offsets before passing them to translate.
     */
    private Camera mUFOCamera;
    private Matrix mUFOMatrix;
    private Paint mUFOPaint;
    private Bitmap mUFOBitmap;
    private int mUFOWidth;
    private int mUFOHeight;

    private Camera mIconCamera;
    private Matrix mIconMatrix;
    private Paint mIconPaint;

    private int centerX;
    private int centerY;
    /**
     * Six expanding beam rings, created in asycRealStart with staggered start times; entries stay
     * null until then and drawRay skips null ones.
     */
    private RayCircleObject[] mRayCircleOject = new RayCircleObject[6];
    private Paint mRayLightPaint;//光圈 光柱 颜色
    private Paint mRayBottomPaint;//光圈 椭圆 颜色
    private Paint mRayCiclePaint;//光圈 环  颜色
    private Path mRayLightPath;//光圈 光柱
    private RectF mRayBottomRect;//光圈 椭圆
    /**
     * Resting box of the UFO: horizontally centred and sitting just above the view's vertical
     * centre, with its bottom edge on centerY.
     */
    private Rect mUFORect;
    private int mRayBottomWidth;
    private int mRayBottomHeight;
    /**
     * Point the UFO heads for during the entry phase: one UFO width to the right of its resting
     * centre, and one UFO height above or below it depending on where the tap was.
     */
    private int mUFOStep1StopX;//动画第一步悬停点X
    private int mUFOStep1StopY;// 动画第一步悬停点Y

    private ArrayList<String> mDataPackages = new ArrayList<>();//要提取的图标列表
    /**
     * Filled by the icon thread while it holds the view's monitor; onDraw only reads it after
     * mbIconsInited is set.
     */
    private List<IconObject> mProcessIconList = new ArrayList<>();

    /**
     * Checked with a strict greater-than before each add, so the loop stops once the list has
     * grown past this count.
     */
    private final int MAX_ICON_COUNT = 10;
    private Rect mOneTapRect;
    private Rect mStopRect;

    /**
     * Set by startUFO; together with mbSizeInited it gates asycRealStart in the handler.
     */
    private boolean mbCalledStart = false;
    private boolean mbIconsInited;//是否已经完成获取图标列表
    private boolean mbSizeInited = false;//View Size 是否已经获取
    private boolean mbPreEnded = false;//是否已经发送预结束

    private IUFOListener mListener;

    private int mHeight;

    private int mWidth;
    private boolean isUFOStayStart;
    private boolean isFlyIconEnd;

    /*
    时间序列
     */
    private long mUFOStep1StartTime;//第一步动画开始时间
    private long mUFOStep2StartTime;//第二步动画开始时间
    private long mUFOStayStartTime;//悬停动画开始时间
    private long mRayOpenStartTime;// 光圈开始时间 光圈组成动画：1.光圈、2.环
    private long mRayStayStartTime;//光圈停留开始时间
    private long mIconsFlyStartTime;//图标动画播放开始时间
    private long mIconsFlyEndTime;//图标动画播放结束时间
    private long mRayCloseStartTime;//光圈关闭开始时间
    private long mRayCloseEndTime;//光圈关闭结束时间
    private long mUFOStep3StartTime;//第三步动画开始时间
    private long mUFOStep4StartTime;//第四步动画开始时间
    private long mUFOStopTime;//动画结束时间
    private long mPercentStart1Time;//百分比1开始时间
    private long mPercentStop1Time;//百分比1结束时间
    private long mPercentStart2Time;//百分比2开始时间
    private long mPercentStop2Time;//百分比2结束时间
    private long mAnimStartTime;//动画开始系统时钟
    private long mAnimAllTime;//动画总时间

    /**
     * Shared source for icon start positions, spin directions and start delays.
     */
    private final Random mRan;
    private int mRayLightAlpha;//光圈 光柱 颜色 透明度数值
    private int mRayBottomAlpha;//光圈 椭圆 颜色 透明度数值
    private int mRayCircleAlpha;// 光圈 环 颜色透明度数值

    private long startRealTime;


    /**
     * Offset reached at the end of the entry phase; the descend phase eases from this value, so it
     * must persist between frames.
     */
    float dUfoX;
    float dUfoY;
    float dUfoZ;

    public UFOView(Context context) {
        this(context, null);
    }

    public UFOView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mbCalledStart = false;
        mbSizeInited = false;
        mbPreEnded = false;
        isUFOStayStart = false;
        isFlyIconEnd = false;

        // Default timeline in milliseconds from the animation start. Step2 is at 200, the hover
        // and beam opening at 450, the beam is fully open at 750, icons fly from 900 to 1600, the
        // beam closes from 1900 to 2100, step3 is at 2300, step4 at 2400, and the end is at 2600,
        // which also becomes mAnimAllTime.
        this.mUFOStep1StartTime = 0L;
        this.mUFOStep2StartTime = this.mUFOStep1StartTime + 200L;
        this.mUFOStayStartTime = this.mUFOStep2StartTime + 250L;
        this.mRayOpenStartTime = this.mUFOStayStartTime;
        this.mRayStayStartTime = this.mRayOpenStartTime + 300L;
        this.mIconsFlyStartTime = this.mRayStayStartTime + 150L;
        this.mIconsFlyEndTime = this.mIconsFlyStartTime + 700L;
        this.mRayCloseStartTime = this.mIconsFlyEndTime + 300L;
        this.mRayCloseEndTime = this.mRayCloseStartTime + 200L;
        this.mUFOStep3StartTime = this.mRayCloseEndTime + 200L;
        this.mUFOStep4StartTime = this.mUFOStep3StartTime + 100L;
        this.mUFOStopTime = this.mUFOStep4StartTime + 200L;
        this.mPercentStart1Time = this.mRayOpenStartTime + 100L;
        this.mPercentStop1Time = this.mRayStayStartTime;
        this.mPercentStart2Time = this.mRayCloseStartTime + 100L;
        this.mPercentStop2Time = this.mRayCloseEndTime;
        this.mAnimAllTime = this.mUFOStopTime;
        this.mRan = new Random();
        // Peak alphas out of 255 for the beam, its base ellipse and the rings; the open and close
        // phases scale these by progress.
        mRayLightAlpha = 76;
        mRayBottomAlpha = 179;
        mRayCircleAlpha = 200;
        startRealTime = 0;

        dUfoX = 0;
        dUfoY = 0;
        dUfoZ = 0;

        init();
    }

    /**
     * 用 getNew1tapUFOAnimTime 返回的10段时长重新计算各阶段的开始时间。
     * 如果数组为空或长度不是10，则保留本地默认值。
     * 动画总时长为各段动画时长总和。
     */
    public void initAnimTime() {
        // The ten durations are used only as a complete set; any parse failure leaves the
        // constructor's defaults untouched.
        long[] tapUFOAnimTime = getNew1tapUFOAnimTime();
        if (null == tapUFOAnimTime || tapUFOAnimTime.length != 10) {
            return;
        }
        // Each phase start is the previous start plus one duration, so the array order matters.
        // With the default string the ends are 300, 650, 950, 1100, 1800, 2100, 2300, 2500 and
        // 2600, and mUFOStopTime is 3400.
        this.mUFOStep2StartTime = this.mUFOStep1StartTime + tapUFOAnimTime[0];
        this.mUFOStayStartTime = this.mUFOStep2StartTime + tapUFOAnimTime[1];
        this.mRayOpenStartTime = this.mUFOStayStartTime;
        this.mRayStayStartTime = this.mRayOpenStartTime + tapUFOAnimTime[2];
        this.mIconsFlyStartTime = this.mRayStayStartTime + tapUFOAnimTime[3];
        this.mIconsFlyEndTime = this.mIconsFlyStartTime + tapUFOAnimTime[4];
        this.mRayCloseStartTime = this.mIconsFlyEndTime + tapUFOAnimTime[5];
        this.mRayCloseEndTime = this.mRayCloseStartTime + tapUFOAnimTime[6];
        this.mUFOStep3StartTime = this.mRayCloseEndTime + tapUFOAnimTime[7];
        this.mUFOStep4StartTime = this.mUFOStep3StartTime + tapUFOAnimTime[8];
        this.mUFOStopTime = this.mUFOStep4StartTime + tapUFOAnimTime[9];
        // The percent windows keep their fixed 100 ms lead-in and end with the beam phases they
        // follow.
        this.mPercentStart1Time = this.mRayOpenStartTime + 100L;
        this.mPercentStop1Time = this.mRayStayStartTime;
        this.mPercentStart2Time = this.mRayCloseStartTime + 100L;
        this.mPercentStop2Time = this.mRayCloseEndTime;
        this.mAnimAllTime = this.mUFOStopTime;
    }

    private void init() {
        // The UFO bitmap's pixel size sets the size of the UFO rectangle, the beam ellipse and the
        // ring geometry.
        mUFOBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.boost_tag_ufo_icon);
        mUFOCamera = new Camera();
        mUFOMatrix = new Matrix();
        mUFOPaint = new Paint();
        mUFOPaint.setDither(true);
        // The bitmap is decoded once here; recycle releases it, and drawUFO skips drawing after
        // that.
        mUFOWidth = mUFOBitmap.getWidth();
        mUFOHeight = mUFOBitmap.getHeight();
        /*----------------------------------- 图标相关的定义：-----------------------------------*/
        mIconCamera = new Camera();
        mIconMatrix = new Matrix();
        mIconPaint = new Paint();
        /*----------------------------------- 光圈相关的定义：-----------------------------------*/
        //光圈 光柱
        mRayLightPaint = new Paint();
        mRayLightPaint.setStyle(Paint.Style.FILL);
        mRayLightPaint.setStrokeWidth(2);
        mRayLightPaint.setColor(getResources().getColor(R.color.ufo_ray_1));
        //光圈 椭圆
        mRayBottomPaint = new Paint();
        mRayBottomPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mRayBottomPaint.setStrokeWidth(1);
        mRayBottomPaint.setColor(getResources().getColor(R.color.ufo_ray_2));
        //光圈 环
        mRayCiclePaint = new Paint();
        mRayCiclePaint.setStrokeWidth(2);
        mRayCiclePaint.setStyle(Paint.Style.STROKE);
        mRayCiclePaint.setColor(getResources().getColor(R.color.ufo_ray_3));
        //光圈 路径
        mRayLightPath = new Path();

        mOneTapRect = new Rect();

        mPercentPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mPercentPaint.setTextSize(DimenUtils.sp2px(getContext(), 35f));
        mPercentPaint.setColor(Color.WHITE);
        mPercentPaint.setStrokeWidth(2);
        Typeface typeFace = Typeface.createFromAsset(getContext().getAssets(), "fonts/cm_main_percent.ttf");
        mPercentPaint.setTypeface(typeFace);
    }

    private Paint mPercentPaint;


    /**
     * Runs on the UI thread from the handler once the start parameters and the size are both
     * known. It builds every rectangle from centerX, centerY and the bitmap size, then hands icon
     * loading to a worker thread.
     */
    private void asycRealStart() {
        //UFO 位置信息
        mUFORect = new Rect(centerX - mUFOWidth / 2, centerY - mUFOHeight, centerX + mUFOWidth / 2, centerY);
        //init rays
        mRayBottomWidth = mUFOWidth * 9 / 10;
        mRayBottomHeight = mUFOHeight / 2;
        // The base ellipse is as wide as 9/10 of the UFO and half its height. Its bottom sits at
        // the UFO centre y plus 9/10 of that y, so the beam lands lower on taller views. Example:
        // a UFO 100 high on a 400 high view gives a centre y of 150 and a bottom of 285.
        mRayBottomRect = new RectF((mWidth - mRayBottomWidth) / 2, mUFORect.centerY() + mUFORect.centerY() * 9 / 10 - mRayBottomHeight, (mWidth + mRayBottomWidth) / 2, mUFORect.centerY() + mUFORect.centerY() * 9 / 10);
        for (int i = 0; i < mRayCircleOject.length; i++) {
            RayCircleObject rayCircleObject = new RayCircleObject();
            // Ring start times are spread over the beam's steady phase by i/10 of its length. With
            // the defaults that phase runs from 750 to 1900, so ring 1 starts at 865.
            rayCircleObject.tOffset = mRayStayStartTime + (mRayCloseStartTime - mRayStayStartTime) * i / 10;
            rayCircleObject.rectF = new RectF(mRayBottomRect);
            mRayCircleOject[i] = rayCircleObject;
        }
        // Which side the UFO approaches from is chosen by comparing the tap centre with the UFO's
        // resting centre.
        mUFOStep1StopX = mUFORect.centerX() + mUFORect.width();
        if (mOneTapRect.centerY() > mUFORect.centerY()) {
            mUFOStep1StopY = mUFORect.centerY() + mUFORect.height();
        } else {
            mUFOStep1StopY = mUFORect.centerY() - mUFORect.height();
        }
        // init icons
        new Thread("UFOView init Icon Thread") {
            @Override
            public void run() {
                // Locking on the view and checking mbIconsInited keeps a second run from reloading
                // the list. The early return also skips the post below, so the animator is started
                // at most once.
                synchronized (UFOView.this) {
                    if (mbIconsInited) {
                        return;
                    }
                    mProcessIconList.clear();
                    for (String pkg : mDataPackages) {
                        if (pkg == null) {
                            continue;
                        }
                        // The size is checked before loading, so packages after the cut-off are
                        // never decoded.
                        if (mProcessIconList.size() > MAX_ICON_COUNT) {
                            break;
                        }
                        final Bitmap bmp = loadIconOfInstalledPackage(pkg);
                        // getScaledWidth(240) gives the icon's width at 240 dpi. Only icons
                        // strictly between 36 and 108 pixels pass, which is 72 give or take 36;
                        // any others are dropped silently.
                        if (bmp != null && Math.abs(bmp.getScaledWidth(240) - 72) < 36) {
                            // The constructor receives the index this icon will take. It reads the
                            // ellipse, UFO rectangle and timeline, so those must already be set,
                            // which asycRealStart does before starting the thread.
                            mProcessIconList.add(new IconObject(mProcessIconList.size()));
                            final IconObject io = mProcessIconList.get(mProcessIconList.size() - 1);
                            io.icon = bmp;
                        }
                    }
                    // onDraw stays blank until this flag is true, so nothing shows while icons
                    // load.
                    mbIconsInited = true;
                }
                //3 通知主界面开始动画
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the UI thread. The animator's value is not used; it only drives
                        // invalidate for mAnimAllTime, and its end event produces onEnd.
                        if (mListener != null) {
                            mListener.onStart();
                        }
                        // Sets the zero point that getAnimedTime measures every phase against.
                        mAnimStartTime = SystemClock.elapsedRealtime();
                        ValueAnimator va = ValueAnimator.ofInt(0, 1);
                        va.setDuration(mAnimAllTime);

                        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                invalidate();
                            }
                        });

                        va.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (mListener != null) {
                                    mListener.onEnd();
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                        va.start();
                    }
                });
            }
        }.start();
    }


    /**
     * 开始动画
     * 带默认的动画时间
     *
     * @param packageNames 图标对应的应用的包名
     * @param oneTapRect   UFO 出发位置
     * @param stopRect     停留位置：表示动画需要飞往该位置
     * @param l            ：动画监听
     *                     注意: startUFO只能调用一次
     */
    public void startUFO(ArrayList<String> packageNames, Rect oneTapRect, Rect stopRect, IUFOListener l) {
        // Repeated calls, or a null tap rect or package list, are ignored. A null stopRect is
        // allowed, and the UFO then flies back toward the tap point.
        if (mbCalledStart || oneTapRect == null || packageNames == null) {
            return;
        }
        startRealTime = SystemClock.elapsedRealtime();
        mbCalledStart = true;
        mListener = l;
        mOneTapRect = oneTapRect;
        mStopRect = stopRect;

        // The list is copied, so later changes to the caller's list do not change which icons get
        // loaded.
        mDataPackages.clear();
        mDataPackages.addAll(packageNames);
        sendMessageStartAnimation();
    }

    private static final int MSG_CHECK_INIT = 1;

    /**
     * Both startUFO and onSizeChanged feed this handler, so the start works whichever of the two
     * happens last.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CHECK_INIT: {
                    // If only one precondition holds, the message does nothing, and the later
                    // event sends it again.
                    if (mbCalledStart && mbSizeInited) {
                        //2 初始化各元素的位置信息，并子线程加载图标
                        asycRealStart();
                    }
                    break;
                }
            }
        }
    };

    /**
     * Dropping any pending message first means at most one check is queued at a time.
     */
    private void sendMessageStartAnimation() {
        if (mHandler.hasMessages(MSG_CHECK_INIT)) {
            mHandler.removeMessages(MSG_CHECK_INIT);
        }
        mHandler.sendEmptyMessage(MSG_CHECK_INIT);
    }

    /**
     * If drawing starts before mAnimStartTime was set, the first call sets it, so elapsed time
     * starts at 0 instead of the full uptime.
     */
    private long getAnimedTime() {
        if (mAnimStartTime == 0) {
            mAnimStartTime = SystemClock.elapsedRealtime();
        }
        return SystemClock.elapsedRealtime() - mAnimStartTime;
    }


    /**
     * 1、初始化 view 的大小，相关数据
     * 2、如果CallStart 函数已经执行过，则可以开始运行动画
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Each size change recomputes the centre and resends the start check.
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        //各元素 定位：
        centerX = mWidth / 2;
        centerY = mHeight / 2;
        mbSizeInited = true;
        sendMessageStartAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips drawing until the icon thread has finished.
        if (!mbIconsInited) {
            return;
        }
        // Falls back to the measured size when onSizeChanged has not supplied one yet.
        if (mHeight == 0) {
            mHeight = getHeight();
        }
        if (mWidth == 0) {
            mWidth = getWidth();
        }
        //各元素 定位：
        centerX = mWidth / 2;
        centerY = mHeight / 2;
        //3 画 rays
        drawRay(canvas);
        //4 画 UFO
        drawUFO(canvas);
        //5 画 图标
        drawFlyIcon(canvas);
        // Fires onPreEnd(300) once, on the first frame with 300 ms or less left of mAnimAllTime.
        if (!mbPreEnded) //动画结束之前300ms 触发预结束
            if ((mAnimAllTime - getAnimedTime()) <= 300) {
                mbPreEnded = true;
                if (mListener != null) {
                    mListener.onPreEnd(300);
                }
            }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on each attach, before drawing starts.
        disableHardwareAcce(this);
    }

    /**
     * Releases the UFO and icon bitmaps. drawUFO checks the UFO bitmap for null, and drawFlyIcon
     * skips icons whose bitmap is null.
     */
    public void recycle() {
        if (mUFOBitmap != null && !mUFOBitmap.isRecycled()) {
            mUFOBitmap.recycle();
        }
        mUFOBitmap = null;

        if (mProcessIconList != null && !mProcessIconList.isEmpty()) {
            for (IconObject iconObject : mProcessIconList) {
                if (iconObject != null && iconObject.icon != null && !iconObject.icon.isRecycled()) {
                    iconObject.icon.recycle();
                }
                iconObject.icon = null;
            }
        }
    }

    /**
     * Picks one of three beam phases from elapsed time: opening with alpha rising, steady with
     * wobble and rings, and closing with the shape shrinking and fading. Nothing is drawn before
     * the beam opens or after it closes.
     */
    private void drawRay(Canvas canvas) {
        final long ayt = getAnimedTime();
        if (ayt < mRayOpenStartTime) {
            return;
        }
        // alphaTT runs from 0 to 1 across the opening. At the midpoint of the default 450–750
        // window the beam alpha is 76 × 0.5, which is 38.
        if (ayt >= mRayOpenStartTime && ayt < mRayStayStartTime) {//光圈开启阶段：alpha 透明度从0 增长到 正常
            float alphaTT = ((ayt - mRayOpenStartTime) / Float.valueOf(mRayStayStartTime - mRayOpenStartTime));
            // The beam shape runs from a point 15 px below the UFO's top to both ends of the base
            // ellipse's horizontal centre line, plus a half arc of that ellipse.
            mRayLightPath.moveTo(mUFORect.centerX(), mUFORect.top + 15);
            mRayLightPath.lineTo(mRayBottomRect.left, mRayBottomRect.centerY());
            mRayLightPath.lineTo(mRayBottomRect.right, mRayBottomRect.centerY());
            mRayLightPath.addArc(mRayBottomRect, 180, 180);
            mRayLightPath.close();
            mRayLightPaint.setAlpha((int) (mRayLightAlpha * alphaTT));
            mRayBottomPaint.setAlpha((int) (mRayBottomAlpha * alphaTT));
            canvas.drawPath(mRayLightPath, mRayLightPaint);
            canvas.drawOval(mRayBottomRect, mRayBottomPaint);


        } else if (ayt >= mRayStayStartTime && ayt < mRayCloseStartTime) {//光圈健在阶段
            //光圈 正常大小，开始小幅移动
            float range = ((float) Math.sin(360 * ((ayt - mRayStayStartTime) / Float.valueOf(mRayCloseStartTime - mRayStayStartTime)) * Math.PI / 180) * 30) / 100;
            // range is a sine over one full cycle of the steady phase, scaled to at most 0.3 px.
            // It is added to the ellipse every frame, so the wobble builds up across frames.
            mRayBottomRect.left += range;
            mRayBottomRect.right += range;
            mRayBottomRect.top += range;
            mRayBottomRect.bottom += range;

            mRayLightPath.reset();
            mRayLightPath.moveTo(mUFORect.centerX(), mUFORect.top + 15);
            mRayLightPath.lineTo(mRayBottomRect.left, mRayBottomRect.centerY());
            mRayLightPath.lineTo(mRayBottomRect.right, mRayBottomRect.centerY());
            mRayLightPath.addArc(mRayBottomRect, 180, 180);
            mRayLightPath.close();
            canvas.drawPath(mRayLightPath, mRayLightPaint);
            canvas.drawOval(mRayBottomRect, mRayBottomPaint);
            // 画光的配合动画，  有6层stroke，逐层错开时间，逐层向上移动并缩小
            for (int i = 0; i < mRayCircleOject.length; i++) {
                final RayCircleObject rco = mRayCircleOject[i];
                if (rco == null) {
                    continue;
                }
                // fraction is measured from this ring's own start time. Rings that have not
                // started yet are skipped.
                float costtime = ayt - rco.tOffset;
                float fraction = Float.valueOf(costtime) / Float.valueOf(mRayCloseStartTime - mRayStayStartTime);
                if (fraction < 0) {
                    continue;
                }
                // The ring's bottom rises from the ellipse bottom by fraction squared times the
                // distance from the ellipse centre up to the UFO top, so it speeds up as it
                // climbs. Its height shrinks linearly to zero.
                rco.rectF.bottom = mRayBottomRect.bottom - fraction * fraction * (mRayBottomRect.centerY() - mUFORect.top);
                rco.rectF.top = rco.rectF.bottom - (1 - fraction) * mRayBottomHeight;
                // This simplifies to half the ellipse width times (1 − fraction²). At fraction 0.5
                // the ring is 3/4 of the ellipse width.
                float offsetHalfWidth = mRayBottomRect.width() / 2 - fraction * (mRayBottomRect.width() / 2) / (mRayBottomRect.centerY() - mUFORect.top)                        * fraction * (mRayBottomRect.centerY() - mUFORect.top);
                rco.rectF.left = mRayBottomRect.centerX() - offsetHalfWidth;
                rco.rectF.right = mRayBottomRect.centerX() + offsetHalfWidth;

                // Ring alpha goes from 255 at fraction 0 down to 55 at fraction 1.
                mRayCiclePaint.setAlpha(255 - mRayCircleAlpha + (int) ((1 - fraction) * mRayCircleAlpha));
                canvas.drawOval(rco.rectF, mRayCiclePaint);
            }

        } else if (ayt >= mRayCloseStartTime && ayt < mRayCloseEndTime) {//关闭光圈，alpha 透明度从正常变为0
            float progress = (ayt - mRayCloseStartTime) / Float.valueOf(mRayCloseEndTime - mRayCloseStartTime);
            // Each frame pulls every edge toward the centre by progress times half the current
            // size. The shrink builds on itself, so the ellipse collapses faster than a linear
            // shrink would.
            mRayBottomRect.left += progress * mRayBottomRect.width() / 2;
            mRayBottomRect.right -= progress * mRayBottomRect.width() / 2;
            mRayBottomRect.top += progress * mRayBottomRect.height() / 2;
            mRayBottomRect.bottom -= progress * mRayBottomRect.height() / 2;

            mRayLightPath.reset();
            mRayLightPath.moveTo(mUFORect.centerX(), mUFORect.top + 15);
            mRayLightPath.lineTo(mRayBottomRect.left, mRayBottomRect.centerY());
            mRayLightPath.lineTo(mRayBottomRect.right, mRayBottomRect.centerY());
            mRayLightPath.addArc(mRayBottomRect, 180, 180);
            mRayLightPath.close();

            // Alpha fades linearly from its peak to 0 across the close window.
            mRayLightPaint.setAlpha((int) (mRayLightAlpha * (1 - progress)));
            mRayBottomPaint.setAlpha((int) (mRayBottomAlpha * (1 - progress)));
            canvas.drawPath(mRayLightPath, mRayLightPaint);
            canvas.drawOval(mRayBottomRect, mRayBottomPaint);
        }
    }

    /**
     * Places the UFO for the current phase: entry, descend, hover, then departure. It also fires
     * onUFOStay and onFlyIconEnd once each, the first time their phase is drawn. Before step1 or
     * after the stop time nothing is drawn.
     */
    private void drawUFO(Canvas canvas) {
        final long ayt = getAnimedTime();
        if (ayt < mUFOStep1StartTime || ayt > mUFOStopTime) {
            return;
        }
        float scale = 1;
        mUFOCamera.save();
        // Entry phase: the UFO moves from the tap centre toward the step1 stop point, recedes in z
        // up to centerX, tilts up to 15 degrees and grows from half to full size.
        if (ayt <= mUFOStep2StartTime && ayt >= mUFOStep1StartTime) {// UFO 进入动画
            float range = (ayt - mUFOStep1StartTime) / Float.valueOf(mUFOStep2StartTime - mUFOStep1StartTime);
            dUfoX = (mUFOStep1StopX - mOneTapRect.centerX()) * range;
            dUfoY = (mOneTapRect.centerY() - mUFOStep1StopY) * range;
            dUfoZ = centerX * range;
            mUFOCamera.translate(dUfoX, dUfoY, dUfoZ);
            mUFOCamera.rotateZ(15 * range);
            // scale is only below 1 in the entry phase, so it is the only phase that applies
            // preScale.
            scale = (0.5f + 0.5f * range);
        } else if (ayt <= mUFOStayStartTime) { //UFO 悬停，且降落摇动落下
            float range = (ayt - mUFOStep2StartTime) / Float.valueOf(mUFOStayStartTime - mUFOStep2StartTime);
            // Descend phase: the x and y offsets ease quadratically from the entry offset by the
            // stop point's distance from the resting centre, and z returns to 0.
            float offsetX =
                    dUfoX
                            - (mUFOStep1StopX - mUFORect.centerX()) * (float) (Math.pow(range, 2));
            float offsetY =
                    dUfoY
                            + (mUFOStep1StopY - mUFORect.centerY()) * (float) (Math.pow(range, 2));
            float offsetZ = dUfoZ * (1 - (float) (Math.pow(range, 2)));

            // Keeps x from going below the resting position relative to the tap, so the UFO never
            // overshoots leftward past its resting spot.
            if ((mUFORect.centerX() - mOneTapRect.centerX()) > offsetX) {
                offsetX = mUFORect.centerX() - mOneTapRect.centerX();
            }
            mUFOCamera.translate(offsetX, offsetY, offsetZ);
            mUFOCamera.rotateZ((1 - range) * 15);

        } else if (ayt <= mUFOStep3StartTime) {// UFO 悬停，等待图标飞入阶段，左右摇摆
            // The flag makes onUFOStay fire only once, on the first hover frame.
            if (!isUFOStayStart) {
                isUFOStayStart = true;
                if (null != mListener) {
                    mListener.onUFOStay();
                }
            }
            // Hover: the UFO is held at its resting centre, expressed relative to the tap centre,
            // which is the origin used later for drawing.
            mUFOCamera.translate((mUFORect.centerX() - mOneTapRect.centerX()), (mOneTapRect.centerY() - mUFORect.centerY()), 0);
            float range = (ayt - mUFOStayStartTime) / Float.valueOf(mUFOStep3StartTime - mUFOStayStartTime);
            // A full sine cycle across the hover window gives a sway of plus or minus 3 degrees.
            float rotateZ = 360 * range * (float) Math.PI / 180;
            //滞空幅度约 +- 3度 以内
            mUFOCamera.rotateZ((float) Math.sin(rotateZ) * 3);

        } else if (ayt <= mUFOStopTime) { // UFO 飞走，直至消失
            // Setting isFlyIconEnd also switches the drawing origin below from the tap centre to
            // the stop rect centre.
            if (!isFlyIconEnd) {
                isFlyIconEnd = true;
                if (null != mListener) {
                    mListener.onFlyIconEnd();
                }
            }
            float range = 0;
            if (isFlyIconEnd && null != mStopRect) {
                range = (ayt - mUFOStep3StartTime) / Float.valueOf(mUFOStopTime - mUFOStep3StartTime);
                // The offset from the stop centre shrinks as (1 − range)², so the UFO ends on the
                // stop point. Meanwhile z grows to 4 × centerX, which shrinks it into the
                // distance.
                mUFOCamera.translate((mUFORect.centerX() - mStopRect.centerX()) * (float) (Math.pow(1 - range, 2)), (-mUFORect.centerY() + mStopRect.centerY()) * (float) (Math.pow(1 - range, 2)), centerX * 4 * range);
            } else {
                range = (ayt - mUFOStep3StartTime) / Float.valueOf(mUFOStopTime - mUFOStep3StartTime);
                mUFOCamera.translate((mUFORect.centerX() - mOneTapRect.centerX()) * (float) (Math.pow(1 - range, 2)), (-mUFORect.centerY() + mOneTapRect.centerY()) * (float) (Math.pow(1 - range, 2)), centerX * 4 * range);
            }
        }

        // The Camera state is restored right after extracting the matrix, so each frame starts
        // from a clean Camera.
        mUFOCamera.getMatrix(mUFOMatrix);
        mUFOCamera.restore();

        //悬停阶段以 UFO 右侧中点为变换原点，其他阶段以中心为原点
        if (ayt > mUFOStayStartTime && ayt <= mUFOStep3StartTime) {
            // Pre- and post-translating shift the rotation pivot. Here the pivot is the bitmap's
            // right-middle point, so the hover sway swings about that side.
            mUFOMatrix.preTranslate(-mUFOWidth * scale, -mUFOHeight * scale / 2);
            mUFOMatrix.postTranslate(mUFOWidth, mUFOHeight / 2f);
        } else {
            mUFOMatrix.preTranslate(-mUFOWidth * scale / 2, -mUFOHeight * scale / 2);
            mUFOMatrix.postTranslate(mUFOWidth * scale / 2, mUFOHeight * scale / 2);
        }
        // Scaling is pre-applied, so it happens in bitmap space before the Camera transform.
        if (scale != 1) {
            mUFOMatrix.preScale(scale, scale);
        }

        float offsetX;
        float offsetY;
        // The drawing origin is the chosen centre minus half the scaled bitmap. All Camera offsets
        // above are relative to this point.
        if (isFlyIconEnd && null != mStopRect) {
            offsetX = mStopRect.centerX() - mUFOWidth * scale / 2;
            offsetY = mStopRect.centerY() - mUFOHeight * scale / 2;
        } else {
            offsetX = mOneTapRect.centerX() - mUFOWidth * scale / 2;
            offsetY = mOneTapRect.centerY() - mUFOHeight * scale / 2;
        }
        // The canvas is moved and then moved back, instead of using save and restore, before the
        // icons are drawn.
        canvas.translate(offsetX, offsetY);
        if (null != mUFOBitmap) {
            canvas.drawBitmap(mUFOBitmap, mUFOMatrix, mUFOPaint);
        }
        canvas.translate(-offsetX, -offsetY);
        mUFOMatrix.reset();
    }

    /**
     * Draws each loaded icon flying from its random start near the beam base up toward the UFO.
     * Icons are shown only from the icon-fly start until step3, and each one begins at its own
     * tOffset.
     */
    private void drawFlyIcon(Canvas canvas) {
        final long ayt = getAnimedTime();
        if (ayt < mIconsFlyStartTime || ayt >= mUFOStep3StartTime) {
            return;
        }
        for (int i = 0; i < mProcessIconList.size(); i++) {
            IconObject io = mProcessIconList.get(i);
            if (io == null || io.icon == null) {
                continue;
            }
            int iconWidth = io.icon.getWidth();
            int iconHeight = io.icon.getHeight();
            // range is measured from the icon's own start over the full fly window. It can go past
            // 1 before step3 for icons that started early.
            float range = Float.valueOf(ayt - io.tOffset) / Float.valueOf(mIconsFlyEndTime - mIconsFlyStartTime);
            if (range < 0) {
                continue;
            }
            // As range goes from 0 to 1, the scale drops from 0.8 to 0.3 and the alpha from 255 to
            // 55.
            float scale = 0.8f - 0.5f * range;
            float alpha = 55 + 200 * (1 - range);
            float rotateZ = io.rotateSpeed * 90f * range;
            float translateX = (centerX - iconWidth * scale / 2 - io.startX) * range;//最后停留在屏幕居中
            // The upward move grows with range², reaching the UFO centre y at range 1, while x
            // drifts linearly toward the view centre.
            float translateY = mUFORect.centerY() * range * range;
            // Once the icon has risen by maxDis it has reached the UFO's bottom edge and is no
            // longer drawn.
            if (io.maxDis <= translateY) {//到达 UFO 底部后不再绘制
                continue;
            }
            mIconCamera.save();
            mIconCamera.translate(translateX, translateY, 0);
            mIconCamera.rotateZ(rotateZ);
            mIconCamera.getMatrix(mIconMatrix);
            mIconCamera.restore();
            // Rotation and scale pivot on the centre of the scaled icon.
            mIconMatrix.preTranslate(-iconWidth * scale / 2, -iconHeight * scale / 2);
            mIconMatrix.postTranslate(iconWidth * scale / 2, iconHeight * scale / 2);
            if (scale != 1) {
                mIconMatrix.preScale(scale, scale);
            }
            mIconPaint.setAlpha((int) alpha);
            // The drawing origin is the icon's start x and its start y raised by half the scaled
            // height.
            float _x = io.startX;
            float _y = io.startY - iconHeight * scale / 2;
            canvas.translate(_x, _y);
            if (io.icon != null) {
                canvas.drawBitmap(io.icon, mIconMatrix, mIconPaint);
            }
            canvas.translate(-_x, -_y);
            mIconMatrix.reset();
        }
    }

    /**
     * Returns null when the loader throws an exception. An OutOfMemoryError is rethrown as a new
     * one that names the package.
     */
    private Bitmap loadIconOfInstalledPackage(String pkg) {
        Bitmap bmp = null;
        long f_s = -1;
        try {
            bmp = BitmapLoader.getInstance().loadIconSyncByPkgName(pkg);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            try {
                // The APK's file size is added to the message when the lookup succeeds; otherwise
                // it stays -1.
                final PackageManager pm = CurlApplication.getInstance().getAppContext().getPackageManager();
                ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
                f_s = new File(info.publicSourceDir).length();
            } catch (Throwable ignored) {
            }
            throw new OutOfMemoryError("Load Installed Icon: " + pkg + " - size:" + f_s);
        }
        return bmp;
    }


    /**
     * One flying icon with randomised start point, spin and start delay. It is built on the icon
     * thread and reads the view's geometry at construction.
     */
    private class IconObject {
        public float tOffset;
        public float startX;
        public float startY;
        public Bitmap icon;
        public float rotateSpeed;
        public float maxDis;

        public IconObject(int i) {
            // Icons whose index is past half the package count start right of centre, the others
            // left. The distance from centre is random, up to half the ellipse width.
            if (i > mDataPackages.size() / 2) {
                startX = centerX + mRan.nextInt((int) (mRayBottomRect.width() / 2));
            } else {
                startX = centerX - mRan.nextInt((int) (mRayBottomRect.width() / 2));
            }
            // Start y is picked at random within the ellipse's height, measured up from its
            // bottom.
            startY = mRayBottomRect.bottom - mRan.nextInt((int) mRayBottomRect.height());
            maxDis = startY - mUFORect.bottom;
            // Spin is 2 or 3 with a random sign, and it is multiplied by 90 degrees at range 1.
            rotateSpeed = ((mRan.nextInt(2) + 2) * (mRan.nextBoolean() ? 1 : -1));
            // The start delay is a random whole slot of the fly window divided by the package
            // count, using long division. With 700 ms and 7 packages the slots are 100 ms apart,
            // from 0 to 600.
            tOffset = mIconsFlyStartTime + mRan.nextInt(mDataPackages.size()) * ((mIconsFlyEndTime - mIconsFlyStartTime) / mDataPackages.size());
        }
    }


    /**
     * tOffset is the ring's start time on the timeline; rectF is rewritten every frame from the
     * base ellipse.
     */
    private class RayCircleObject {
        public float tOffset;
        public RectF rectF;
    }

    /**
     * All callbacks run on the UI thread, in the order onStart, onUFOStay, onFlyIconEnd, onPreEnd,
     * onEnd, provided the animation plays through.
     */
    public interface IUFOListener {
        void onPreEnd(long timeMsToEnd);

        void onStart();

        void onFlyIconEnd();

        void onUFOStay();

        void onEnd();
    }

    public long[] getNew1tapUFOAnimTime() {
        // 以 "_" 分隔的10段时长，任一段为空、非数字或不大于0时返回 null
        String[] strs = cloudAnimTimes.split("_");
        // Exactly ten fields are needed to match initAnimTime's phases.
        if (null == strs || strs.length != 10) {
            return null;
        }
        long[] nums = new long[strs.length];
        // i only advances after a valid positive value, and any bad field ends the loop with null.
        for (int i = 0, len = strs.length; i < len; ) {
            String tmp = strs[i];
            if (TextUtils.isEmpty(tmp) || TextUtils.isEmpty(tmp.trim())) {
                nums = null;
                break;
            }
            try {
                long num = Long.parseLong(tmp);
                if (num > 0) {
                    nums[i++] = num;
                    continue;
                }
                nums = null;
                break;
            } catch (NumberFormatException e) {
                nums = null;
                break;
            }
        }
        return nums;
    }

    /**
     * The ten fields sum to 3400 ms; initAnimTime turns them into phase starts.
     */
    private String cloudAnimTimes = "300_350_300_150_700_300_200_200_100_800";

    /**
     * Uses reflection to ask whether the view is hardware accelerated and, if so, sets its layer
     * type to 1 with no paint. Failures are swallowed and the view is left as it was.
     */
    public void disableHardwareAcce(View view) {
        if (Build.VERSION.SDK_INT >= 11) {
            try {
                Method disableMethod = View.class.getMethod("isHardwareAccelerated");
                boolean isHardAcce = (Boolean) disableMethod.invoke(view);
                if (isHardAcce) {
                    Method setLayerType = View.class.getMethod("setLayerType",
                            int.class, Paint.class);
                    setLayerType.invoke(view, 1, null);
                }
            } catch (Exception e) {

            }
        }
    }

    public WindowManager.LayoutParams getUFOLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // The window type depends on the SDK: toast for levels 20 to 23, application overlay from
        // 26 on, and system alert for the rest, including 24 and 25.
        if (Build.VERSION.SDK_INT > 19 && Build.VERSION.SDK_INT < 24) {
            params.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else if (Build.VERSION.SDK_INT >= 26) {
            params.type = (WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        // A non-focusable, non-touchable window lets touches and key input pass to whatever is
        // underneath while the UFO plays.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        params.gravity = Gravity.LEFT;
        params.format = 1;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return params;
    }
}
