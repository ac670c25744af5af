/*
 * Renders a page-curl animation with OpenGL over four CurlMesh pages and turns touch gestures into
 * page turns, closes and observer callbacks. Touches reach onTouch, which feeds a
 * GestureDetectorCompat: scroll deltas either pile up in mMotionList and are classified by
 * handleUpAction into nextPage, previousPage or overMe, or drive curling directly, and each up
 * event passes the tracked velocity to handleFinishCurl. startOpen, startClose and startCurl
 * rebuild the renderer's mesh lists and set mIsFresh, which handleFinishCurl needs before it arms
 * a timed animation. onDrawFrame then moves the curl point each frame until mNextAnimEndTime, and
 * on the last frame updates mCurrentPosition, re-stacks the meshes and notifies the
 * SizeChangedObserver. Page backgrounds are drawn here onto one shared bitmap and handed to each
 * mesh's texture page.
 */
package com.dalrerio.swiper.theme.flip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.opengl.GLSurfaceView;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.alterel.configmanager.ConfigManagerController;
import com.alterel.curlfloat.Commons;
import com.alterel.curlfloat.util.system.DimenUtils;
import com.dalrerio.swiper.R;
import com.dalrerio.swiper.theme.CustomThemeCloudConfig;
import com.dalrerio.swiper.theme.flip.christmas.ChristmasView;

import java.util.ArrayList;

/**
 * Acts as its own touch listener and as the renderer's observer; onDrawFrame, onSurfaceCreated,
 * onSurfaceChanged and onPageSizeChanged are callbacks from CurlRenderer rather than View methods.
 */
public class CurlView extends GLSurfaceView implements View.OnTouchListener, CurlRenderer.Observer {
    // 动画是否是打开
    boolean mIsOpen = false;
    // 滑动开始x坐标
    private float mStartX;
    // 滑动开始y坐标
    private float mStartY;
    // 翻转mesh起始卷锅位置
    private PointF mAnimationSource = new PointF();
    // 翻转mesh结束卷锅位置
    private PointF mAnimationTarget = new PointF();
    // 是否是无限模式（另一种巡检态样式）
    private boolean mIsLimitlessMode = false;
    // 卷锅方向
    private PointF mCurlDir = new PointF();
    // 卷锅位置
    private PointF mCurlPos = new PointF();
    // 翻页状态
    private int mCurlState = 0;

    private int mCurrentIndex = 0;
    // 拖动起始位置
    private PointF mDragStartPos = new PointF();
    // 关闭卡片判断区域
    private RectF mClickRect = new RectF();
    // 异常区域
    private RectF mAbendRect = new RectF();
    // 数据载体，标示翻页前状态和后状态对应信息，例如index=1，标示当前停留在界面二。
    private CurlMesh[] mPagers = new CurlMesh[4];

    /**
     * The mesh that setCurlPos bends; startCurl and startClose point it at one of mPagers, and it
     * starts as mPagers[0].
     */
    private CurlMesh mPageCurl;
    // 当前页（载体序列）
    private int mCurrentPosition = -1;
    // 卷锅信息
    private PointerPosition mPointerPos = new PointerPosition();

    private CurlRenderer mRenderer;
    // 渲染模式
    private int mViewMode = 1;
    // 背景图
    private Bitmap mCacheDrawableRecentBack = null;

    // 运行时背景图高度缩放比例
    public static float sHy = 1.f;

    // 运行时背景图宽度缩放比例
    public static float sWx = 1.f;

    /**
     * Per-slot background caches for loadPageAndloadTextureForBack (slots 1, 2 and 3 here, slot 0
     * above); a non-null entry makes that slot skip redrawing, and destroy clears all four.
     */
    private Bitmap mCacheDrawableSwitcherBack = null;

    private Bitmap mCacheDrawableAppBack = null;

    private Bitmap mCacheDrawableLimitLessBack = null;
    // 是否处于关闭等待动画中 不可操作
    private boolean mDisableTouch = false;

    /**
     * Once true, onTouch swallows every event, handleFinishCurl always animates to the closed
     * target, and the last animation frame calls onClose instead of re-stacking pages.
     */
    private boolean mIsClosing = false;
    // 是否是meizu
    private boolean mIsMeiZu = false;

    private boolean mIsEditMode = false;
    // 滑动过滤范围
    private float mFilterScope = 0;

    /**
     * Used for the gradient fill of the default background; its shader is cleared and its colour
     * reset after each fill so the next use starts without the gradient.
     */
    private Paint mTextPaint;

    private Paint mChristMasPaint;

    private ChristmasView mChristmasView;

    private SizeChangedObserver mSizeChangedObserver;

    private DecelerateInterpolator mDecelerate = new DecelerateInterpolator();

    private SwipeThemeFliper mSwipeThemeFliper;

    /**
     * Scroll deltas gathered since the last down event; onDown clears it unless the down lands
     * inside mAbendRect, and handleUpAction sums it to classify the gesture.
     */
    private ArrayList<MotionData> mMotionList = new ArrayList<MotionData>();
    // 滑动来源
    boolean mCurrentLeftPage = true;
    // 结束翻页动画
    private boolean mIsHandleCuring = false;
    // 是否是假巡检态 只翻转中间 不渲染动画和performance等
    boolean mIsFakeAnim = false;

    private OnLoadGlTextureListener mOnLoadGlTextureListener;

    /**
     * The single bitmap that every background drawing method draws into and returns, so each new
     * background overwrites the content handed out by the previous call.
     */
    private Bitmap mBlankBitmap = null;

    /**
     * Set on the last frame of an opening animation; the next setCurlPos copies its curl into
     * mTmpCurlPos, mTmpCurlDir and mTmpRadius, but only while mBackRadius is still 0.
     */
    private boolean mGetFinalData = false;

    boolean mIsSurFaceCreated = false;

    /**
     * When true, handleFinishCurl runs without waiting for mIsFresh, skips its page-switch step
     * and uses a zero duration, and onTouch does not finish curls on up events.
     */
    private boolean mIsCloseInavalidate = false;

    /**
     * Chosen by handleFinishCurl: whether an opening animation goes on to the turned position
     * (true) or falls back to rest; the close flag below plays the same role for closing.
     */
    private boolean mIsContinueForOpen = false;

    private boolean mIsContinueForClose = false;

    /**
     * Start and end of the animation in view pixels of drag; mTo is either 0 or four fifths of the
     * view width.
     */
    private float mFrom = 0;
    private float mTo = 0;
    /**
     * Animation length in milliseconds, changeable through setAnimationTime.
     */
    private long mAnimDuring = 170;
    // 当前动画结束时间
    private long mNextAnimEndTime = 0;
    // 是否在翻页动画中
    private boolean mIsAnim = false;

    float mTouchRect = 0.2f;
    // 恢复后是否等待卷锅
    private boolean mIsFresh = false;
    // 手动快速偏移量
    private float mFasterOffset = 1.4f;
    //  自然巡检翻页取值
    private float mTargetPositonOffset = 1.666666f;
    // 保存数据
    PointF mTmpCurlPos = new PointF(0, 0);
    // 保存数据
    PointF mTmpCurlDir = new PointF(0, 0);
    // 保存数据
    double mTmpRadius = 0;
    // 保存数据
    PointF mBackCurlPos = new PointF(0, 0);
    // 保存数据
    PointF mBackCurlDir = new PointF(0, 0);
    // 保存数据
    double mBackRadius = 0;

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    public CurlView(Context context) {
        super(context);
        init(context);
    }

    public boolean getCurrentLeftPage() {
        return mCurrentLeftPage;
    }

    public void setCurrentLeftPage(boolean currentLeftPage) {
        mCurrentLeftPage = currentLeftPage;
    }


    /**
     * Returns true only when both the horizontal and vertical distance between the two events are
     * below mFilterScope; the local names absX and absY hold the opposite axes, which makes no
     * difference to the result.
     */
    private boolean filterScope(MotionEvent event1, MotionEvent event2) {
        boolean result = false;
        double absY = Math.abs(event2.getX() - event1.getX());
        double absX = Math.abs(event2.getY() - event1.getY());
        if (Math.abs(absY) < mFilterScope && Math.abs(absX) < mFilterScope) {
            result = true;
        }
        return result;
    }
    // 手势操作处理类
    private GestureDetectorCompat mDetector;

    /**
     * Obtained in init, fed every event by onTouch, read as pixels per second on each up or cancel
     * and cleared afterwards.
     */
    private VelocityTracker mTraker;

    /**
     * Holds the MotionEvent object handed to onTouch for the last ACTION_DOWN, not a copy.
     */
    private MotionEvent mLastDownEvent;

    public CurlView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * defStyle is not passed on; construction goes through the two-argument constructor.
     */
    public CurlView(final Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    /**
     * The GLSurfaceView contract needs the client version and config chooser set before
     * setRenderer, and setRenderMode after it, so this order must be kept.
     */
    private void init(final Context context) {
        mRenderer = new CurlRenderer(this);
        setEGLContextClientVersion(2);

        // RGBA with 8 bits per channel, a 16-bit depth buffer and no stencil; together with the
        // TRANSLUCENT holder format the alpha channel lets content behind the surface show
        // through.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);

        mTraker = VelocityTracker.obtain();

        setRenderer(mRenderer);
        // Frames are drawn only on requestRender; during an animation onDrawFrame keeps itself
        // going because updateCurlPos ends in setCurlPos, which requests the next frame.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        setOnTouchListener(this);

        mTextPaint = new Paint();
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setAntiAlias(true);

        mChristMasPaint = new Paint();
        mChristMasPaint.setAntiAlias(true);
        mChristMasPaint.setColor(0xFFFDAE41);
        mChristMasPaint.setStyle(Paint.Style.STROKE);

        // Create mesh.
        for (int i = 0; i < 4; i++) {
            mPagers[i] = new CurlMesh(20);
            mPagers[i].setFlipTexture(false);
            mPagers[i].setId(i);
        }
        mPageCurl = mPagers[0];

        mDetector = new GestureDetectorCompat(getContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (e == null) {
                    return false;
                }
                if (mSizeChangedObserver != null) {
                    // A tap closes the view with close type 2 unless the observer consumed it or
                    // it falls inside mClickRect.
                    if (!mSizeChangedObserver.onSingleTap(e) && !mClickRect.contains(e.getX(), e.getY())) {
                        // 通知关闭类型
                        mSizeChangedObserver.infoCloseType(2, mCurrentPosition);
                        overMe(false);
                    }
                }
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (e1 == null || e2 == null) {
                    return false;
                }
                // Records the delta only when the move leaves the filter scope; with mFilterScope
                // at 0 that is every delta.
                if (!filterScope(e1, e2)) {
                    mMotionList.add(MotionData.CREATE(distanceX, distanceY));
                }
                // Until a page change starts in this gesture, each scroll re-runs the
                // classification with the first down event; once one has started, moves drive the
                // curl directly.
                if (!mIsHandleCuring) {
                    handleUpAction(e1);
                } else {
                    curling(e1, e2);
                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (e == null) {
                    return;
                }
                if (mSizeChangedObserver != null) {
                    mSizeChangedObserver.onlongClick(e);
                }
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Flings are not handled here; onTouch reads the velocity tracker on the up event
                // instead.
                return true;
            }

            @Override
            public boolean onDown(MotionEvent ev) {
                if (ev == null) {
                    return false;
                }
                mIsHandleCuring = false;
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    mStartX = ev.getX();
                    mStartY = ev.getY();
                }
                // A down inside the narrow edge strip mAbendRect keeps the previous deltas, so a
                // gesture restarted there is classified with the earlier motion still counted.
                if (!mAbendRect.contains(ev.getX(), ev.getY())) {
                    mMotionList.clear();
                }
                return false;
            }
        });
        mIsMeiZu = Commons.isMeizu();
    }

    /**
     * Sums the recorded scroll deltas into a net vector; GestureDetector reports each distance as
     * previous minus current, so positive sums mean the finger went left or up. With width 1080,
     * min ≈ 30.9, max ≈ 61.7 and innerR ≈ 46.3. Example for the right page: sums (50, 50) give r ≈
     * 70.7 > 46.3 with both parts above min, so an up-left swipe that started in mClickRect opens
     * the next page. Each delta is truncated to int as it is added.
     */
    private void handleUpAction(MotionEvent upEvent) {
        if (!mMotionList.isEmpty()) {
            int x = 0;
            int y = 0;
            for (MotionData data : mMotionList) {
                x = (int) (x + data.distanceX);
                y = (int) (y + data.distanceY);
            }
            double dis = Math.sqrt(Math.abs(x) * Math.abs(x) + Math.abs(y) * Math.abs(y));
            double r = dis;
            float offsetX = x;
            float offsetY = y;
            float min = getWidth() / 35f;
            float max = min * 2;
            float innerR = min + (max - min) / 2;
            // inCorner means the horizontal part is small, so only vertical travel counts;
            // inPhoneUp is the same test on the vertical part.
            boolean inCorner = Math.abs(offsetX) < min;
            boolean inPhoneUp = Math.abs(offsetY) < min;
            // The two branches are mirror images: for the left page the horizontal sign is
            // flipped, so the same physical swipe direction toward the page's corner means next.
            if (!mCurrentLeftPage) {
                // 180度折返
                if ((inCorner && offsetY > max)
                        || (offsetX > min && offsetY > min && r > innerR)
                        || (inPhoneUp && offsetX > min)) {
                    // A turn forward is honoured only when the gesture began inside mClickRect;
                    // otherwise the swipe does nothing.
                    if (mClickRect.contains(upEvent.getX(), upEvent.getY())) {
                        if (mSizeChangedObserver != null) {
                            mSizeChangedObserver.requestNextPageByUser();
                        }
                        nextPage();
                    }
                } else if ((inCorner && -offsetY > max)
                        || (-offsetX > min && -offsetY > min && r > innerR)
                        || (inPhoneUp && -offsetX > min)) {
                    // 关闭
                    if (mClickRect.contains(upEvent.getX(), upEvent.getY())) {
                        // Inside the click area a reverse swipe turns back one page; outside it
                        // the view closes with close type 4 and the curl starts at once.
                        previousPage();
                    } else {
                        // 通知关闭类型
                        mSizeChangedObserver.infoCloseType(4, mCurrentPosition);
                        overMe(true);
                    }
                }
            } else {
                // 180度折返
                if ((inCorner && offsetY > max)
                        || (-offsetX > min && offsetY > min && r > innerR)
                        || (inPhoneUp && -offsetX > min)) {
                    if (mClickRect.contains(upEvent.getX(), upEvent.getY())) {
                        if (mSizeChangedObserver != null) {
                            mSizeChangedObserver.requestNextPageByUser();
                        }
                        nextPage();
                    }
                } else if ((inCorner && -offsetY > max)
                        || (offsetX > min && -offsetY > min && r > innerR)
                        || (inPhoneUp && offsetX > min)) {
                    if (mClickRect.contains(upEvent.getX(), upEvent.getY())) {
                        previousPage();
                    } else {
                        mSizeChangedObserver.infoCloseType(4, mCurrentPosition);
                        overMe(true);
                    }
                }
            }
        }
    }

    /**
     * Reloads page 0's content from the given bitmap into the front slot of mPagers[1] and redraws
     * the back of mPagers[0] with the background for index; a null bitmap leaves everything
     * unchanged.
     */
    public void resetForError1281(Bitmap bitmap, int index) {
        if (bitmap == null) {
            return;
        }
        mPagers[1].getTexturePage().setTexture(bitmap, 1);
        mPagers[1].getTexturePage().setColor(Color.argb(0xFF, 0xFF, 0xFF, 0xFF), 1);
        mPagers[0].getTexturePage().setColor(Color.argb(0xFF, 0xFF, 0xFF, 0xFF), 2);
        mPagers[0].getTexturePage().setTexture(getBackgroundMap(getBackText(index)), 2);
    }

    public void setEditMode(boolean isEdit) {
        mIsEditMode = isEdit;
    }

    public void setThemeFliper(SwipeThemeFliper fliper) {
        mSwipeThemeFliper = fliper;
    }

    public boolean isClosing() {
        return mIsClosing;
    }

    public void setClosing(boolean isClosing) {
        mIsClosing = isClosing;
    }

    /**
     * While the flipper is in edit mode, the first effect is leaving edit mode, and with curlNow
     * false that is all. Otherwise the position is folded into 0..2 (4 becomes 1), the close is
     * set up from the first page's side, and with curlNow the close animation starts immediately
     * with zero velocity; since mIsClosing is set, handleFinishCurl aims for the closed target.
     */
    public void overMe(boolean curlNow) {
        if (mSwipeThemeFliper != null && mSwipeThemeFliper.isEditMode()) {
            mSwipeThemeFliper.exitEditMode(true);
            if (!curlNow) {
                return;
            }
        }

        mIsFakeAnim = false;
        setClosing(true);
        mIsLimitlessMode = false;
        int curPos = mCurrentPosition >= 3 ? (mCurrentPosition % 3) : mCurrentPosition;
        startClose(curPos, true);
        mIsHandleCuring = true;
        if (curlNow) {
            handleFinishCurl(null, 0, 0, false);
        }
        if (mChristmasView != null) {
            mChristmasView.startExitAnim(mCurrentLeftPage);
        }
    }

    public void setFakeAnim(boolean isFake) {
        mIsFakeAnim = isFake;
    }

    /**
     * Runs a close with mIsFakeAnim set, so observer start callbacks and the page-switch step are
     * skipped. For the left page with width 1080, vX = -1080 and vY = 1080 pass the 720 px/s
     * thresholds for reverse, so the close always continues to four fifths of the width.
     */
    public void fakeClose() {
        mIsFakeAnim = true;
        int curPos = mCurrentPosition >= 3 ? (mCurrentPosition % 3) : mCurrentPosition;
        startClose(curPos, true);
        handleFinishCurl(null, mCurrentLeftPage ? -getWidth() : getWidth(), getWidth(), false);
    }

    /**
     * Mirrors fakeClose: vX = width (negated for the right page) and vY = -width make forward1
     * true and forward false, so the open always continues to the turned position.
     */
    public void fakeOpen() {
        int index = mIsLimitlessMode ? (mCurrentPosition % 3) : mCurrentPosition;
        startOpen(index);
        handleFinishCurl(null, mCurrentLeftPage ? getWidth() : -getWidth(), -getWidth(), false);
    }

    // 翻一页
    public void nextPage() {
        if (mIsEditMode) {
            return;
        }
        mCurrentPosition++;
        mIsLimitlessMode = mCurrentPosition >= 3;
        mIsHandleCuring = true;
        if (mCurrentPosition >= 0) {
            int index = mIsLimitlessMode ? (mCurrentPosition % 3) : mCurrentPosition;
            startOpen(index);
        }
    }

    // 返回上一页
    private void previousPage() {
        if (mIsEditMode) {
            return;
        }
        if (mCurrentPosition == 0) {
            mSizeChangedObserver.infoCloseType(1, mCurrentPosition);
        }
        if (mCurrentPosition < -1) {
            return;
        }
        mIsLimitlessMode = mCurrentPosition >= 3;
        int index = mIsLimitlessMode ? (mCurrentPosition % 3) : mCurrentPosition;
        startClose(index, mCurrentPosition == 0);
        mIsHandleCuring = true;
        mCurrentPosition--;
    }

    // 加载前景图
    public void loadPage(Bitmap cacheDrawable, int index) {
        if (cacheDrawable == null) {
            return;
        }
        int pos = index + 1;
        mPagers[pos].getTexturePage().setTexture(cacheDrawable, 1);
        mPagers[pos].getTexturePage().setColor(Color.argb(0xFF, 0xFF, 0xFF, 0xFF), 1);
    }


    // 加载前景图
    public void loadPageAndloadTexture(Bitmap cacheDraw, int index, boolean forceUpdate) {
        if (cacheDraw != null) {
            int pos = index + 1;
            if (mPagers[pos].mIsDrawFrontBitmap && !forceUpdate) {
                return;
            }
            mPagers[pos].getTexturePage().setTexture(cacheDraw, 1);
            mPagers[pos].getTexturePage().setColor(Color.argb(0xFF, 0xFF, 0xFF, 0xFF), 1);
            mPagers[pos].getTexturePage().setFrontTexturesChanged(true);
            requestRender();
        }
    }

    // 加载背景图
    public void loadPageAndloadTextureForBack(int pos, int index) {
        System.currentTimeMillis();
        String backText = getBackText(index);
        switch (pos) {
            case 0:
                if (mCacheDrawableRecentBack == null) {
                    mCacheDrawableRecentBack = getBackgroundMap(backText);
                    if (mCacheDrawableRecentBack == null) {
                        return;
                    }
                    mPagers[pos].getTexturePage().setTexture(mCacheDrawableRecentBack, 2);
                } else {
                    return;
                }
                break;
            case 1:
                if (mCacheDrawableSwitcherBack == null) {
                    mCacheDrawableSwitcherBack = getBackgroundMap(backText);
                    if (mCacheDrawableSwitcherBack == null) {
                        return;
                    }
                    mPagers[pos].getTexturePage().setTexture(mCacheDrawableSwitcherBack, 2);
                } else {
                    return;
                }
                break;
            case 2:
                if (mCacheDrawableAppBack == null) {
                    mCacheDrawableAppBack = getBackgroundMap(backText);
                    if (mCacheDrawableAppBack == null) {
                        return;
                    }
                    mPagers[pos].getTexturePage().setTexture(mCacheDrawableAppBack, 2);
                } else {
                    return;
                }
                break;
            case 3:
                if (mCacheDrawableLimitLessBack == null) {
                    mCacheDrawableLimitLessBack = getBackgroundMap(backText);
                    if (mCacheDrawableLimitLessBack == null) {
                        return;
                    }
                    mPagers[pos].getTexturePage().setTexture(mCacheDrawableLimitLessBack, 2);
                } else {
                    return;
                }
                break;
        }
        mPagers[pos].getTexturePage().setColor(Color.argb(0xFF, 0xFF, 0xFF, 0xFF), 2);
        mPagers[pos].getTexturePage().setBackTexturesChanged(true);
        requestRender();
    }
    // 获取下一页标识文案
    private String getBackText(int index) {
        String backText = "";
        switch (index) {
            case 0:
                backText = getContext().getString(R.string.fl_tag_recently);
                break;
            case 1:
                backText = getContext().getString(R.string.fl_tag_switchers);
                break;
            case 2:
                backText = getContext().getString(R.string.fl_tag_applications);
                break;
        }
        return backText;
    }

    // 重置载体
    public void resetPage(int index) {
        CustomThemeCloudConfig.CustomThemeConfig config = CustomThemeCloudConfig.getInstance().getCurTheme();
        getBackgroundMap(getBackText(index));
        int canvasColor = Color.argb(0xd8, 0x00, 0x00, 0x00);
        Bitmap bitmap = null;
        if (mChristmasView != null) {
            canvasColor = Color.argb(0xFF, 0xEE, 0x46, 0x38);
        } else {
            if (config.isCustomFliperTheme()) {
                bitmap = config.getBitmap("fliper_bg_front_color", 1);
                canvasColor = config.getColor("fliper_bg_front_color", 0);
            }
        }
        Bitmap back = getBackgroundMap(getBackText(index));
        mPagers[0].getTexturePage().setTexture(back, 2);
        mPagers[0].getTexturePage().setColor(Color.argb(0xFF, 0xFF, 0xFF, 0xFF), 2);
        mPagers[0].getTexturePage().setColor(canvasColor, 1);
        mPagers[0].getTexturePage().setTexture(bitmap, 1);
        for (int i = 1; i < mPagers.length; i++) {
            mPagers[i].getTexturePage().setColor(Color.argb(0xFF, 0xFF, 0xFF, 0xFF), 1);
            mPagers[i].getTexturePage().setTexture(null, 1);
            mPagers[i].getTexturePage().setColor(Color.argb(0xFF, 0xFF, 0xFF, 0xFF), 2);
            mPagers[i].getTexturePage().setTexture(null, 2);
        }
    }

    // 获取空白bitmap
    public Bitmap getBlankBitmap() {
        boolean isHD = getHeight() > 1300;
        int height = (int) (isHD ? (getHeight() / 2.f) : getHeight() / 1.f);
        int width = (int) (isHD ? (getWidth() / 2.f) : getWidth() / 1.f);
        // 用于处理1281问题，要求bitmap为2的次幂
        int powerOf2Height = height;
        int powerOf2Width = width;
        if (SwipeThemeFliper.sIsError1281) {
            powerOf2Width = getNextHighestPO2(width);
            powerOf2Height = getNextHighestPO2(height);
        }
        if (mBlankBitmap == null
                || mBlankBitmap.isRecycled()
                || mBlankBitmap.getHeight() != powerOf2Height) {
            if (height > 0 && width > 0) {
                System.currentTimeMillis();
                if (mBlankBitmap != null && !mBlankBitmap.isRecycled()) {
                    mBlankBitmap.recycle();
                }
                mBlankBitmap = Bitmap.createBitmap(powerOf2Width, powerOf2Height, Bitmap.Config.ARGB_8888);
                if (powerOf2Width != 0) {
                    sWx = ((float)width) / powerOf2Width;
                }
                if (powerOf2Height != 0) {
                    sHy = ((float)height) / powerOf2Height;
                }
            }
        }
        if (mBlankBitmap != null) {
            mBlankBitmap.eraseColor(Color.TRANSPARENT);
        }
        return mBlankBitmap;
    }


    // 仅用于处理error1281， 使到bitmap的长或高处于2的次幂
    public static int getNextHighestPO2( int n ) {
        n -= 1;
        n |= n >> 1;
        n |= n >> 2;
        n |= n >> 4;
        n |= n >> 8;
        n |= n >> 16;
        n |= n >> 32;
        return n + 1;
    }

    /**
     * 绘制background bitmap
     *
     * @param text
     */
    private Bitmap getBackgroundMap(String text) {
        CustomThemeCloudConfig.CustomThemeConfig config = CustomThemeCloudConfig.getInstance().getCurTheme();
        if (mChristmasView != null) {
            return getBackgroundChristmasMap(0xFFFDC241, 0xFFFDAE41);
        } else if (config.isCustomFliperTheme()) {
            int canvasColor = config.getColor("fliper_bg_back_canvas_color", 0);
            int linecolor = config.getColor("fliper_bg_back_line_color", 0);
            return getBackgroundChristmasMap(canvasColor, linecolor);
        }

        boolean isHD = getHeight() > 1300;
        int height = (int) (isHD ? (getHeight() / 2.f) : getHeight() / 1.f);
        int width = (int) (isHD ? (getWidth() / 2.f) : getWidth() / 1.f);
        if (isHD) {
            mTextPaint.setTextSize(getWidth() / 41.538460f);
        } else {
            mTextPaint.setTextSize(DimenUtils.sp2px(getContext(), 17f));
        }
        Bitmap bm = getBlankBitmap();
        if (bm == null) {
            return null;
        }
        Canvas canvas = new Canvas(bm);

        int[] colors = {0xEEBEBCBC, 0xEEFFFFFF, 0xEEBCBCBC, 0xEED4D4D4};
        float[] positions = {0, 0.49f, 0.94f, 1};
        mTextPaint.setAlpha(0xff);
        if (mCurrentLeftPage) {
            // 绘制右边背景图
            canvas.scale(1.f, -1.f, width / 2, height / 2);
            float r = width / 30 * 12;
            LinearGradient linear = new LinearGradient(0, 0, r, r, colors, positions, Shader.TileMode.CLAMP);
            mTextPaint.setShader(linear);
            canvas.drawPaint(mTextPaint);

            mTextPaint.setColor(Color.BLACK);
            mTextPaint.setAlpha(0xb4);
            mTextPaint.setShader(null);
        } else {
            // 绘制左边背景图
            canvas.scale(1.f, -1.f, getWidth() / 2, height / 2);
            float r = width / 30 * 12;
            LinearGradient linear = new LinearGradient(width, 0, width - r, r, colors, positions, Shader.TileMode.CLAMP);

            mTextPaint.setShader(linear);
            canvas.drawPaint(mTextPaint);

            mTextPaint.setColor(Color.BLACK);
            mTextPaint.setAlpha(0xb4);
            mTextPaint.setShader(null);
        }
        return bm;
    }

    /**
     * 绘制带斜线的background bitmap
     *
     * @param canvasColor
     * @param linecolor
     */
    private Bitmap getBackgroundChristmasMap(int canvasColor, int linecolor) {
        boolean isHD = getHeight() > 1300;
        int height = (int) (isHD ? (getHeight() / 2.f) : getHeight() / 1.f);
        int width = (int) (isHD ? (getWidth() / 2.f) : getWidth() / 1.f);

        Bitmap bm = getBlankBitmap();
        if (bm == null) {
            return null;
        }
        Canvas canvas = new Canvas(bm);
        mChristMasPaint.setAlpha(0xFF);
        mChristMasPaint.setColor(linecolor);
        int startPadding = width / 100;
        int startY = height - startPadding;
        int strokeWidth = (int) (width / 14f);
        mChristMasPaint.setStrokeWidth(strokeWidth);
        canvas.drawColor(canvasColor);
        if (mCurrentLeftPage) {
            canvas.save();
            canvas.rotate(45f, width / 2f, height / 2f); //旋转45度（顺时针）

            for (int i = 0; i < 3; i++) {
                int offsetY = strokeWidth * i * 2;
                canvas.drawLine(0, startY - offsetY, width * 1.2f, startY - offsetY, mChristMasPaint);
            }
            canvas.restore();
        } else {
            canvas.save();
            canvas.rotate(-45f, width / 2f, height / 2f); //旋转-45度（逆时针）
            for (int i = 0; i < 3; i++) {
                int offsetY = strokeWidth * i * 2;
                canvas.drawLine(-0.2f * width, startY - offsetY, width, startY - offsetY, mChristMasPaint);
            }
            canvas.restore();
        }
        return bm;
    }

    @Override
    public void onPageSizeChanged(int width, int height) {
        requestRender();
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
    }

    @Override
    public void onSurfaceCreated() {
        for (CurlMesh p : mPagers) {
            p.resetTexture();
        }
        if (mPagers.length > 0) {
            if (mPagers[0].loadGLTexture() == 1281 && mOnLoadGlTextureListener != null) {
                mOnLoadGlTextureListener.onError1281();
                mPagers[0].loadGLTexture();

            }
            for (int i = 1; i < mPagers.length; i++) {
                mPagers[i].loadGLTexture();
            }
        }
        mIsSurFaceCreated = true;
    }

    public void setCloseInavalidate(boolean closeInavalidate) {
        mIsCloseInavalidate = closeInavalidate;
    }

    /**
     * App到panel手动，提供对外翻转接口
     *
     * @param upEvent
     */
    public boolean handleFinishCurl(final MotionEvent upEvent, float vX, float vY, boolean forceToOpen) {
        if (!mIsSurFaceCreated) {
            return false;
        }
        if (mIsAnim) {
            return false;
        }
        // 等待卷锅
        if (!mIsFresh && !mIsCloseInavalidate) {
            return false;
        }
        mIsFresh = false;
        float x = upEvent == null ? mStartX : upEvent.getX();
        float y = upEvent == null ? mStartY : upEvent.getY();
        // 手动措施 左滑遮盖去除的夸张度
        float offsetX = mFasterOffset * ((mIsOpen ? !mCurrentLeftPage : mCurrentLeftPage) ? (mStartX - x)
                : (x - mStartX));
        float offsetY = mFasterOffset * (mIsOpen ? (mStartY - y) :( y - mStartY));
        offsetX = offsetX > offsetY ? offsetX : offsetY;
        float halfWidth = getWidth() / 3 * 2f;
        boolean forward = mClickRect.contains(x, y) && vY > halfWidth && (mCurrentLeftPage ? vX < -halfWidth : vX > halfWidth);
        boolean forward1 = vY < -halfWidth && (mCurrentLeftPage ? vX > halfWidth : vX < -halfWidth);
        boolean forward2 = vY < -halfWidth && (mCurrentLeftPage ? vX > halfWidth : vX < -halfWidth);

        boolean reverse = vY > halfWidth && (mCurrentLeftPage ? vX < -halfWidth : vX > halfWidth);
        mIsContinueForOpen = (offsetX > (getWidth() / 5f) || forward1) && !forward;
        mIsContinueForClose = (offsetX > (getWidth() / 5f) || reverse) && !forward2 || mIsClosing;
        // With a page shown and no page change yet in this gesture, a fast fling turns the page
        // (offset reset to 0 so the new open starts from rest) or turns back; a slow release
        // returns true without animating.
        if (mCurrentPosition != -1 && !mIsHandleCuring && !mIsCloseInavalidate && !forceToOpen && !mIsFakeAnim) {
            if (forward1) {
                nextPage();
                offsetX = 0;
            } else if (reverse) {
                previousPage();
            } else {
                return true;
            }
        }
        if (mIsContinueForClose && mCurrentPosition == -1) {
            mIsClosing = true;
        }
        // 开启动画 起点attack起点 关闭动画 起点为drag起点
        mFrom = offsetX;
        // Targets are 0 (back to rest) or (width / 5) * 4 with integer division, e.g. 864 for
        // width 1080; closing always uses the far target.
        mTo = mIsOpen ? (mIsContinueForOpen ? getWidth() / 5 * 4 : 0) : (mIsContinueForClose ? getWidth() / 5 * 4 : 0);
        if (mIsClosing) {
            mTo = getWidth() / 5 * 4;
            mIsOpen = false;
        }
        if (mChristmasView != null && mIsClosing) {
            mChristmasView.startExitAnim(mCurrentLeftPage);
        }
        mIsAnim = true;
        // With mIsCloseInavalidate the end time is now, so the next frame goes straight to the
        // final-frame branch.
        mNextAnimEndTime = System.currentTimeMillis() + (mIsCloseInavalidate ? 0 : mAnimDuring);
        requestRender();
        return true;
    }

    /**
     * 空白区域 触摸翻转接口
     *
     * @param event
     * @param continued
     */
    public boolean handleFinishCurl(boolean close, MotionEvent event, boolean continued) {
        if (!mIsSurFaceCreated) {
            return false;
        }
        if (mIsAnim) {
            return false;
        }
        // 等待卷锅
        if (!mIsFresh && !mIsCloseInavalidate) {
            return false;
        }
        mIsContinueForOpen = continued;
        mIsContinueForClose = !continued;
        mIsFresh = false;
        float x = event == null ? mStartX : event.getX();
        float y = event == null ? mStartY : event.getY();
        // 手动措施 左滑遮盖去除的夸张度
        float offsetX = mFasterOffset * ((mIsOpen ? !mCurrentLeftPage : mCurrentLeftPage) ? (mStartX - x)
                : (x - mStartX));
        float offsetY = mFasterOffset * (mIsOpen ? (mStartY - y) :( y - mStartY));
        offsetX = offsetX > offsetY ? offsetX : offsetY;
        // 开启动画 起点attack起点 关闭动画 起点为drag起点
        mFrom = offsetX;
        mTo = mIsOpen ? (mIsContinueForOpen ? getWidth() / 5 * 4 : 0) : (mIsContinueForClose ? getWidth() / 5 * 4 : 0);
        mIsAnim = true;
        mNextAnimEndTime = System.currentTimeMillis() + mAnimDuring;
        requestRender();
        return true;
    }

    @Override
    public void onDrawFrame() {
        if (!mIsAnim) {
            return;
        }
        float pointXPosion;
        float pointYPosion;
        int direction;
        // 正在播放动画
        if (mNextAnimEndTime > System.currentTimeMillis()) {
            direction = mCurrentLeftPage ? 1 : -1;
            // 归位动画
            float ratio = 1.f - ((float) (mNextAnimEndTime - System.currentTimeMillis())) / (float) mAnimDuring;
            float offset = mFrom + (mTo - mFrom) * mDecelerate.getInterpolation(ratio);
            // Opening maps an offset from 0 to width onto the page from -right to +right; closing
            // starts at the target point and moves back toward the start corner.
            if (mIsOpen) {
                // 还原初始位置
                pointXPosion = ((offset) / getWidth()) * mRenderer.getPageRect(2).right * 2
                        - mRenderer.getPageRect(2).right;
                pointYPosion = ((offset) / getHeight()) * mRenderer.getPageRect(2).top * 2
                        - mRenderer.getPageRect(2).top;
            } else {
                // 模拟翻转动画 翻转完成位置
                pointXPosion = ((-offset) / getWidth()) * mRenderer.getPageRect(2).right * 2
                        + getTargetPositionXForLeft();
                pointYPosion = ((-offset) / getHeight()) * mRenderer.getPageRect(2).top * 2
                        + getTargetPositionYForLeft();
            }
            // 固定最终位置范围
            if (pointXPosion > getTargetPositionXForLeft() || pointYPosion > getTargetPositionYForLeft()) {
                pointXPosion = getTargetPositionXForLeft();
                pointYPosion = getTargetPositionYForLeft();
            }
            if (pointXPosion < getStartPositionXForLeft() || pointYPosion < getStartPositionYForLeft()) {
                pointXPosion = getStartPositionXForLeft();
                pointYPosion = getStartPositionYForLeft();
            }
            // The two sets reduce to (direction * pointX, pointY), mirroring x for the right page.
            mPointerPos.mPos.set(direction * getStartPositionXForLeft(), getStartPositionYForLeft());
            mPointerPos.mPos
                    .set(mPointerPos.mPos.x + (direction * pointXPosion) - (direction * getStartPositionXForLeft()),
                            mPointerPos.mPos.y + (pointYPosion) - getStartPositionYForLeft());
            updateCurlPos(mPointerPos);

        } else {
            // 播放至结束位置，数据复位，可以重新接受用户滑动
            direction = mCurrentLeftPage ? 1 : -1;

            // Final frame: an open that continues ends at four fifths across, otherwise at rest; a
            // close that continues ends at rest, otherwise at four fifths across.
            if (mIsOpen) {
                if (mIsContinueForOpen) {
                    // 首次翻动 目标位置飘动效果
                    pointXPosion = ((getWidth() / 5 * 4f) / getWidth()) * mRenderer.getPageRect(2).right * 2
                            - mRenderer.getPageRect(2).right;
                    pointYPosion = ((getWidth() / 5 * 4f) / getHeight()) * mRenderer.getPageRect(2).top
                            * 2 - mRenderer.getPageRect(2).top;
                } else {
                    // 首次翻动 目标位置飘动效果
                    pointXPosion = getStartPositionXForLeft();
                    pointYPosion = getStartPositionYForLeft();
                }
                mGetFinalData = true;
            } else {
                if (mIsContinueForClose) {
                    // 归位
                    pointXPosion = getStartPositionXForLeft();
                    pointYPosion = getStartPositionYForLeft();
                } else {
                    // 模拟翻转动画 翻转完成位置
                    pointXPosion = ((getWidth() / 5 * 4f) / getWidth()) * mRenderer.getPageRect(2).right * 2
                            - mRenderer.getPageRect(2).right;
                    pointYPosion = ((getWidth() / 5 * 4f) / getHeight()) * mRenderer.getPageRect(2).top
                            * 2 - mRenderer.getPageRect(2).top;
                }
            }
            mPointerPos.mPos.set(direction * getStartPositionXForLeft(), getStartPositionYForLeft());
            mPointerPos.mPos
                    .set(mPointerPos.mPos.x + (direction * pointXPosion) - (direction * getStartPositionXForLeft()),
                            mPointerPos.mPos.y + (pointYPosion) - getStartPositionYForLeft());
            // While closing, the mesh keeps its last curl rather than being reset to the end
            // point.
            if (!mIsClosing) {
                mPageCurl.reset();
                updateCurlPos(mPointerPos);
            }
            // An open that fell back undoes the page (from 0 this starts closing), and a close
            // that fell back re-adds one, keeping mCurrentPosition equal to the page left on
            // screen.
            if (!mIsContinueForOpen && mIsOpen) {
                if (mCurrentPosition == 0) {
                    mIsClosing = true;
                }
                mCurrentPosition--;
            } else if (!mIsContinueForClose && !mIsOpen) {
                mCurrentPosition++;
            }
            if (mSizeChangedObserver != null) {
                if (!mIsClosing) {
                    // 翻页完成
                    freshWhenStopCurl();
                }

                // 联动其他Theme布局
                int curPos = mIsLimitlessMode ? mCurrentPosition % 3 : mCurrentPosition;
                curPos = curPos < 0 ? 0 : curPos;
                if (mIsOpen && mIsFakeAnim) {
                    mIsFakeAnim = false;
                }
                if (!mIsFakeAnim) {
                    mSizeChangedObserver.stopAnim(mIsContinueForOpen, curPos, mCurrentPosition);
                } else {
                    if (!mIsOpen) {
                        mSizeChangedObserver.onFakeClose(curPos);
                    }
                }
            }
            if (mIsClosing && !mIsFakeAnim && mSizeChangedObserver != null) {
                mSizeChangedObserver.onClose();
            }
            // Resetting curl state, mIsOpen and mIsAnim lets the next gesture start; mIsOpen only
            // ever describes the current animation.
            mCurlState = 0;
            Log.d("SwipeThemeFliper", "onDrawFrame mIsOpen:" + mIsOpen + " mCurrentPosition:" + mCurrentPosition);
            if (mIsOpen && mCurrentPosition != 0 && mChristmasView != null) {
                mChristmasView.startNextAnim(mCurrentLeftPage);
            }
            mIsOpen = false;
            mIsAnim = false;
        }
    }

    // 动画翻转处理以及界面显示未完整化处理
    @Override
    public void onSurfaceChanged(int width, int height) {
        for (int i = 0; i < mPagers.length; i++) {
            if (i >= 2 || mPagers[i].isReseted()) {
                continue;
            }
            mPagers[i].setRect(mRenderer.getPageRect(2));
            mPagers[i].reset();
        }
        float x = width / 5f;
        if (mCurrentLeftPage) {
            mClickRect.set(0, height - x * 4, width - x, height);
            mAbendRect.set(0, height - x * 4, x / 6, height - x / 4);
        } else {
            mClickRect.set(x, height - x * 4, width, height);
            mAbendRect.set(width - x / 6, height - x * 4, width, height - x / 4);
        }
        requestRender();
        // The listener is told to load textures only once the surface has a non-zero size.
        if (width != 0 && height != 0 && mOnLoadGlTextureListener != null) {
            mOnLoadGlTextureListener.onLoad();
        }
    }

    public void setOnLoadGlTextureListener(OnLoadGlTextureListener listener) {
        mOnLoadGlTextureListener = listener;
    }

    public interface OnLoadGlTextureListener {
        void onLoad();

        void onError1281();
    }

    /**
     * After this the next getBlankBitmap call creates a new bitmap.
     */
    public void recycleBlankMap() {
        if (mBlankBitmap != null && !mBlankBitmap.isRecycled()) {
            mBlankBitmap.recycle();
        }
        mBlankBitmap = null;
    }

    /**
     * The curl input point in page coordinates plus a pressure; startOpen and startClose set the
     * pressure to 0.8, which updateCurlPos turns into a curl radius of 0.29 times the page width.
     */
    private class PointerPosition {
        PointF mPos = new PointF();
        float mPressure;
    }

    /**
     * Negative indices become 0, and the position is set only when no page is open. The pointer
     * starts at the page's bottom-left corner (x mirrored for the right page), which is also the
     * animation's source and target, and curl state 1 is used for the left page and 2 for the
     * right. Setting mIsFresh last enables curling and handleFinishCurl.
     */
    public void startOpen(int index) {
        index = index < 0 ? 0 : index;
        if (mCurrentPosition < 0) {
            mCurrentPosition = index;
        }
        mPointerPos.mPressure = 0.8f;
        if (mCurrentLeftPage) {
            mPointerPos.mPos.x = getStartPositionXForLeft();
            mPointerPos.mPos.y = getStartPositionYForLeft();
        } else {
            mPointerPos.mPos.x = -getStartPositionXForLeft();
            mPointerPos.mPos.y = getStartPositionYForLeft();
        }
        mAnimationTarget.set(mPointerPos.mPos);
        mDragStartPos.set(mPointerPos.mPos);
        mAnimationSource.set(mPointerPos.mPos);
        int direction = mCurrentLeftPage ? 1 : 2;
        startCurl(direction, index);
        mIsOpen = true;
        if (mSizeChangedObserver != null) {
            mSizeChangedObserver.startAnim(true, index, mCurrentPosition);
        }
        mIsFresh = true;
    }

    /**
     * Records the start point for later offset maths, but only from a down action.
     */
    public void handleDown(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mStartX = event.getX();
            mStartY = event.getY();
        }

    }

    /**
     * Maps the finger's travel since the down event onto the curl the same way onDrawFrame maps
     * animation offsets. Example, width 1080, opening on the left page: moving right 100 px gives
     * 140 px, so x = (140 / 1080) * right * 2 - right before clamping. Nothing happens until
     * startOpen or startClose has set mIsFresh.
     */
    public void curling(MotionEvent downEvent, MotionEvent curEvent) {
        if (!mIsFresh) {
            return;
        }
        int direction = mCurrentLeftPage ? 1 : -1;
        if (downEvent.getAction() == MotionEvent.ACTION_DOWN) {
            mStartX = downEvent.getX();
            mStartY = downEvent.getY();
        }
        float _x = mIsOpen ? (mCurrentLeftPage ? (curEvent.getX() - downEvent.getX())
                : (downEvent.getX() - curEvent.getX()))
                : (mCurrentLeftPage ? (downEvent.getX() - curEvent.getX()) : (curEvent.getX() - downEvent.getX()));
        float offsetX = mFasterOffset * _x;
        // 手动措施 左滑遮盖去除的夸张度
        float offsetY = mFasterOffset * ( mIsOpen ? (downEvent.getY() - curEvent.getY()) :(curEvent.getY() - downEvent.getY()));
        offsetX = offsetX > offsetY ? offsetX : offsetY;
        float pointXPosion;
        float pointYPosion;
        if (mIsOpen) {
            pointXPosion = (offsetX / getWidth()) * mRenderer.getPageRect(2).right * 2
                    - mRenderer.getPageRect(2).right;
            pointYPosion = (offsetX / getHeight()) * mRenderer.getPageRect(2).top * 2
                    - mRenderer.getPageRect(2).top;
        } else {
            pointXPosion = ((-offsetX) / getWidth()) * mRenderer.getPageRect(2).right * 2
                    + getTargetPositionXForLeft();
            pointYPosion = ((-offsetX) / getHeight()) * mRenderer.getPageRect(2).top * 2
                    + getTargetPositionYForLeft();
        }

        if (pointXPosion > getTargetPositionXForLeft() || pointYPosion > getTargetPositionYForLeft()) {
            pointXPosion = getTargetPositionXForLeft();
            pointYPosion = getTargetPositionYForLeft();
        }
        if (pointXPosion < getStartPositionXForLeft() || pointYPosion < getStartPositionYForLeft()) {
            pointXPosion = getStartPositionXForLeft();
            pointYPosion = getStartPositionYForLeft();
        }
        mPointerPos.mPos.set(direction * getStartPositionXForLeft(), getStartPositionYForLeft());
        mPointerPos.mPos
                .set(mPointerPos.mPos.x + (direction * pointXPosion) - (direction * getStartPositionXForLeft()),
                        mPointerPos.mPos.y + (pointYPosion) - getStartPositionYForLeft());
        updateCurlPos(mPointerPos);

    }

    /**
     * 0.6 times the page rect's right edge, given the ratio startCurl stores.
     */
    private float getTargetPositionXForLeft() {
        return mRenderer.getPageRect(2).right / mTargetPositonOffset;
    }

    /**
     * |right + 0.6 * right| - top, the vertical end point of a full turn; together with the X
     * method it is the upper clamp in curling and onDrawFrame.
     */
    private float getTargetPositionYForLeft() {
        return Math.abs(mRenderer.getPageRect(2).right
                + mRenderer.getPageRect(2).right / mTargetPositonOffset)
                - mRenderer.getPageRect(2).top;
    }

    /**
     * The page rect's bottom-left corner is both the rest point of the curl and the lower clamp.
     */
    private float getStartPositionXForLeft() {
        return mRenderer.getPageRect(2).left;
    }

    private float getStartPositionYForLeft() {
        return mRenderer.getPageRect(2).bottom;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Losing window focus while the observer reports the view as visible closes it at once.
        if (!hasFocus) {
            if (mSizeChangedObserver != null && mSizeChangedObserver.isShowingVisibleMe()) {
                overMe(true);
            }
        }
    }

    /**
     * Negative indices are ignored. All meshes leave the renderer, then the stack is rebuilt for
     * index. With left set (closing from the first page), mPagers[0] becomes the curled mesh and
     * the pages above it are reset; otherwise the page's own mesh curls between front and back
     * lists. In limitless mode index 0 curls mPagers[3].
     */
    public void startClose(int index, boolean left) {
        if (index < 0) {
            return;

        }
        if (mSizeChangedObserver != null) {
            if (!mIsFakeAnim) {
                mSizeChangedObserver.startAnim(false, index, mCurrentPosition);
            }
        }
        mIsOpen = false;
        for (CurlMesh p : mPagers) {
            mRenderer.removeCurlMesh(p);
            p.setRect(mRenderer.getPageRect(2));
        }
        mPageCurl = mPagers[index];
        if (index == 1) {
            if (left) {
                mPageCurl = mPagers[0];
                mPagers[1].reset();
                mRenderer.addFrontCurlMesh(mPagers[2]);
                mRenderer.addCurlMesh(mPageCurl);
            } else {

                mRenderer.addFrontCurlMesh(mPagers[2]);
                mRenderer.addFrontCurlMesh(mPageCurl);
                mRenderer.addFrontCurlMesh(mPagers[0]);
                mRenderer.addBackCurlMesh(mPagers[0]);
                mRenderer.addBackCurlMesh(mPageCurl);

            }
        } else if (index == 2) {
            if (left) {
                mPageCurl = mPagers[0];
                mPagers[2].reset();
                mPagers[1].reset();
                mRenderer.addFrontCurlMesh(mPagers[3]);
                mRenderer.addCurlMesh(mPageCurl);
            } else {

                mRenderer.addFrontCurlMesh(mPagers[3]);
                mRenderer.addFrontCurlMesh(mPageCurl);
                mRenderer.addFrontCurlMesh(mPagers[0]);
                mRenderer.addBackCurlMesh(mPagers[1]);
                mRenderer.addBackCurlMesh(mPageCurl);
            }
        } else if (index == 0) {
            // 巡检态执行逻辑
            if (mIsLimitlessMode && !left) {

                mPageCurl = mPagers[3];
                mRenderer.addFrontCurlMesh(mPagers[1]);
                mRenderer.addFrontCurlMesh(mPageCurl);
                mRenderer.addFrontCurlMesh(mPagers[0]);
                mRenderer.addBackCurlMesh(mPagers[2]);
                mRenderer.addBackCurlMesh(mPageCurl);
            } else {


                mRenderer.addFrontCurlMesh(mPagers[1]);
                mRenderer.addCurlMesh(mPageCurl);
            }
        }
        mPointerPos.mPressure = 0.8f;
        mCurlState = mCurrentLeftPage ? 1 : 2;
        mIsFresh = true;
    }

    @Override
    public void setBackgroundColor(int color) {
        mRenderer.setBackgroundColor(color);
        requestRender();
    }

    /**
     * 设置卷锅方向， 卷锅位置 卷锅半径等
     */
    private void setCurlPos(PointF curlPos, PointF curlDir, double radius) {
        double mag = Math.sqrt(curlDir.x * curlDir.x + curlDir.y * curlDir.y);
        if (mag != 0) {
            curlDir.x /= mag;
            curlDir.y /= mag;

            if (mBackRadius == 0 && mGetFinalData) {
                mGetFinalData = false;
                mTmpCurlPos.set(curlPos);
                mTmpCurlDir.set(curlDir);
                mTmpRadius = radius;
            }
            mPageCurl.curl(curlPos, curlDir, radius);
        }
        requestRender();
    }

    public void setSizeChangedObserver(SizeChangedObserver observer) {
        mSizeChangedObserver = observer;
    }

    /**
     * Sets the view mode passed to the renderer; only 1 and 2 are accepted.
     *
     * @param viewMode
     */
    public void setViewMode(int viewMode) {
        switch (viewMode) {
            case 1:
                mViewMode = viewMode;
                mRenderer.setViewMode(1);
                break;
            case 2:
                mViewMode = viewMode;
                mRenderer.setViewMode(2);
                break;
        }
    }

    /**
     * Runs after a page finishes turning. The saved end-of-open curl is copied into mBack* once.
     * In limitless or fake mode, the mesh under the current page (2 for position 0, 3 for 1, 1 for
     * 2) gets that curl so it shows folded. Fake animations stop there; otherwise the mesh lists
     * are rebuilt for the resting position.
     */
    private void freshWhenStopCurl() {
        // 复位

        if (mCurrentPosition < 0) {
            return;
        }
        if (mIsOpen && mTmpRadius != 0 && mBackRadius == 0) {
            mBackCurlPos.set(mTmpCurlPos);
            mBackCurlDir.set(mTmpCurlDir);
            mBackRadius = mTmpRadius;
        }
        int curPos = 0;
        if (mIsLimitlessMode || mIsFakeAnim) {
            curPos = mCurrentPosition % 3;
            switch (curPos) {
                case 0:
                    mPagers[2].reset();
                    mPagers[2].curl(mBackCurlPos, mBackCurlDir, mBackRadius);
                    if (mIsFakeAnim && mIsOpen) {
                        mPagers[0].reset();
                        mPagers[0].curl(mBackCurlPos, mBackCurlDir, mBackRadius);
                    }
                    break;
                case 1:
                    mPagers[3].reset();
                    mPagers[3].curl(mBackCurlPos, mBackCurlDir, mBackRadius);
                    if (mIsFakeAnim && mIsOpen) {
                        mPagers[1].reset();
                        mPagers[1].curl(mBackCurlPos, mBackCurlDir, mBackRadius);
                    }
                    break;
                case 2:
                    mPagers[1].reset();
                    mPagers[1].curl(mBackCurlPos, mBackCurlDir, mBackRadius);
                    if (mIsFakeAnim && mIsOpen) {
                        mPagers[2].reset();
                        mPagers[2].curl(mBackCurlPos, mBackCurlDir, mBackRadius);
                    }
                    break;
            }
        }
        if (mIsFakeAnim) {
            requestRender();
            return;
        }
        for (CurlMesh p : mPagers) {
            mRenderer.removeCurlMesh(p);
            p.setRect(mRenderer.getPageRect(2));
        }
        int pos = mIsLimitlessMode ? (mCurrentPosition % 3) : mCurrentPosition;
        switch (pos) {
            case 0:
                mRenderer.addFrontCurlMesh(mPagers[2]);
                mRenderer.addCurlMesh(mPagers[1]);
                mRenderer.addCurlMesh(mPagers[0]);
                requestRender();
                break;
            case 1:
                mRenderer.addFrontCurlMesh(mPagers[3]);
                mRenderer.addCurlMesh(mPagers[2]);
                mRenderer.addFrontCurlMesh(mPagers[0]);
                mRenderer.addBackCurlMesh(mPagers[1]);
                requestRender();
                break;
            case 2:
                mRenderer.addFrontCurlMesh(mPagers[3]);
                mRenderer.addFrontCurlMesh(mPagers[0]);
                mRenderer.addBackCurlMesh(mPagers[2]);
                requestRender();
                break;
        }
    }

    /**
     * Initiates curl: rebuilds the renderer's mesh lists for the given page
     * index and stores the curl state.
     *
     * @param curlState
     * @param index
     */
    public void startCurl(int curlState, int index) {
        for (CurlMesh p : mPagers) {
            mRenderer.removeCurlMesh(p);
            p.setRect(mRenderer.getPageRect(2));
        }
        // right / (right - 0.4 * right) is ≈ 1.6667 for any non-zero width; a zero-width rect
        // gives 0 / 0, which is NaN.
        mTargetPositonOffset = mRenderer.getPageRect(2).right / (mRenderer.getPageRect(2).right
                - 2 * mRenderer.getPageRect(2).right / 5);
        mPageCurl = mPagers[index];
        if (!mIsLimitlessMode) {
            mPageCurl.reset();
        }
        // 上滑切至前景
        if (index == 1) {
            if (mIsFakeAnim) {
                mPageCurl = mPagers[0];
                mPagers[1].reset();
                mRenderer.addFrontCurlMesh(mPagers[2]);
                mRenderer.addCurlMesh(mPageCurl);
            } else {

                mPagers[2].reset();
                mRenderer.addFrontCurlMesh(mPagers[2]);
                mRenderer.addFrontCurlMesh(mPageCurl);
                mRenderer.addFrontCurlMesh(mPagers[0]);
                mRenderer.addBackCurlMesh(mPagers[0]);
                mRenderer.addBackCurlMesh(mPageCurl);
            }
        } else if (index == 2) {
            if (mIsFakeAnim) {
                mPageCurl = mPagers[0];
                mPagers[2].reset();
                mPagers[1].reset();
                mRenderer.addFrontCurlMesh(mPagers[3]);
                mRenderer.addCurlMesh(mPageCurl);
            } else {

                mPagers[3].reset();
                mRenderer.addFrontCurlMesh(mPagers[3]);
                mRenderer.addFrontCurlMesh(mPageCurl);
                mRenderer.addFrontCurlMesh(mPagers[0]);
                mRenderer.addBackCurlMesh(mPagers[1]);
                mRenderer.addBackCurlMesh(mPageCurl);
            }
        } else if (index == 0) {
            // 巡检态永远存在
            if (mIsLimitlessMode && !mIsFakeAnim) {
                mPageCurl = mPagers[3];
                mPageCurl.reset();
                mPagers[1].reset();
                mRenderer.addFrontCurlMesh(mPagers[1]);
                mRenderer.addFrontCurlMesh(mPageCurl);
                mRenderer.addFrontCurlMesh(mPagers[0]);
                mRenderer.addBackCurlMesh(mPagers[2]);
                mRenderer.addBackCurlMesh(mPageCurl);
            } else {

                mPagers[1].reset();
                mRenderer.addCurlMesh(mPagers[1]);
                mRenderer.addCurlMesh(mPageCurl);
            }
        }
        mCurlState = curlState;
    }

    /**
     * Updates curl position.
     *
     * @param pointerPos
     */
    private void updateCurlPos(PointerPosition pointerPos) {
        if (mIsOpen && mCurrentPosition == 0 && mChristmasView != null) {
            mChristmasView.startFirstAnim(mCurrentLeftPage);
        }
        // 卷锅半径
        double radius = (double) (mRenderer.getPageRect(2).width() * 1.45f)
                * Math.max(1 - pointerPos.mPressure, 0);
        mCurlPos.set(pointerPos.mPos);
        int direcTion = mCurrentLeftPage ? 1 : -1;
        if (mCurlState == 2
                || (mCurlState == 1 && mViewMode == 2)) {
            mCurlDir.x =
                    mCurlPos.x - (direcTion * getStartPositionXForLeft());
            mCurlDir.y =
                    mCurlPos.y - getStartPositionYForLeft();
            // At the start corner dist is 0, the direction is zero and setCurlPos skips the bend,
            // so this division has no visible effect there.
            double dist = (float) (Math.sqrt(mCurlDir.x * mCurlDir.x + mCurlDir.y * mCurlDir.y));
            double angle = Math.sqrt(dist / (radius * Math.PI)) * Math.PI;
            double d = radius * Math.sin(angle);
            mCurlPos.x += mCurlDir.x * d / dist;
            mCurlPos.y += mCurlDir.y * d / dist;
        } else if (mCurlState == 1) {
            mCurlDir.x =
                    mCurlPos.x - (direcTion * getStartPositionXForLeft());
            mCurlDir.y =
                    mCurlPos.y - getStartPositionYForLeft();
            double dist = (float) (Math.sqrt(mCurlDir.x * mCurlDir.x + mCurlDir.y * mCurlDir.y));
            double angle = Math.sqrt(dist / (radius * Math.PI)) * Math.PI;
            double d = radius * Math.sin(angle);
            mCurlPos.x += mCurlDir.x * d / dist;
            mCurlPos.y += mCurlDir.y * d / dist;
        }
        setCurlPos(mCurlPos, mCurlDir, radius);
    }

    public void setDisableTouch(boolean disableTouch) {
        mDisableTouch = disableTouch;
    }

    public MotionEvent getLastDownEvent() {
        return mLastDownEvent;
    }

    @Override
    public boolean onTouch(View view, MotionEvent me) {
        if (mTraker != null) {
            mTraker.addMovement(me);
        }
        if (me.getAction() == MotionEvent.ACTION_DOWN) {
            mLastDownEvent = me;
        }
        if (mSizeChangedObserver != null) {
            mSizeChangedObserver.onTouchEvent(me);
        }
        if (ConfigManagerController.getInstance().getSwipeConfigManager().isAddDialogShowing()) {
            ConfigManagerController.getInstance().getSwipeConfigManager().dissmisAddDialog();
            return false;
        }
        if (mIsAnim || mIsClosing) {
            return true;
        }
        if (mSwipeThemeFliper != null && mSwipeThemeFliper.isFavGuideShowing() && mSwipeThemeFliper.isFavGuideShowEnough()) {
            mSwipeThemeFliper.setFavGuideGone();
            return false;
        }
        if (mDisableTouch) {
            return false;
        }
        mDetector.onTouchEvent(me);
        // up事件
        if ((me.getAction() == MotionEvent.ACTION_UP || me.getAction() == MotionEvent.ACTION_CANCEL)) {
            if (!mIsCloseInavalidate && mTraker != null) {
                mTraker.computeCurrentVelocity(1000);
                handleFinishCurl(me, mTraker.getXVelocity(), mTraker.getYVelocity(), false);
                mTraker.clear();
            }
        }
        return true;
    }

    /**
     * Tears down GL state and textures and returns fields to their initial values, so the next
     * surface creation, background load and open start fresh. The position returns to -1 and
     * handleFinishCurl stays blocked until onSurfaceCreated runs again.
     */
    public void destroy() {
        if (mRenderer != null) {
            mRenderer.destroy();
        }
        for (CurlMesh mesh : mPagers) {
            mesh.reset();
            mesh.mIsDrawFrontBitmap = false;
            mesh.getTexturePage().destroy();
            mRenderer.removeCurlMesh(mesh);
        }
        mStartY = mStartX = 0;
        mIsLimitlessMode = false;
        mCacheDrawableRecentBack = null;
        mCacheDrawableAppBack = null;
        mCacheDrawableSwitcherBack = null;
        mCacheDrawableLimitLessBack = null;
        mCurrentPosition = -1;
        mGetFinalData = false;
        mTmpRadius = 0;
        mBackRadius = 0;
        mIsAnim = false;
        mIsFresh = false;
        mIsSurFaceCreated = false;
    }

    public void setAnimationTime(long animDuring) {
        mAnimDuring = animDuring;
    }

    public void setChristmasView(ChristmasView christmasView) {
        mChristmasView = christmasView;
    }

    /**
     * One scroll delta as reported by GestureDetector (previous minus current position).
     */
    public static class MotionData {
        public float distanceX;
        public float distanceY;

        public static MotionData CREATE(float distanceX2, float distanceY2) {
            MotionData data = new MotionData();
            data.distanceX = distanceX2;
            data.distanceY = distanceY2;
            return data;
        }
    }

    /**
     * Callbacks into the hosting layout. Close types sent here are 1 for turning back from the
     * first page, 2 for a tap outside the click area and 4 for a reverse swipe outside it;
     * startAnim and stopAnim receive the folded page index and the raw position.
     */
    public interface SizeChangedObserver {
        void onClose();

        void stopAnim(boolean next, int index, int position);

        void startAnim(boolean next, int index, int position);

        boolean isShowingVisibleMe();

        boolean onSingleTap(MotionEvent event);

        void infoCloseType(int closeType, int pos);

        void onlongClick(MotionEvent event);

        void onTouchEvent(MotionEvent event);

        void requestNextPageByUser();

        void onFakeClose(int pos);
    }
}
