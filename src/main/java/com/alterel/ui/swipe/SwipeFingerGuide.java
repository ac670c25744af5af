/*
 * Runs a full-screen tutorial overlay through a fixed animation sequence, then hands control back
 * to an IThemeLayout callback. startAllAnim fades in the background, caption and left/right area
 * guides together. When that set ends, the arrow slide and the finger sweep start. 500 ms after
 * the sweep ends, a Handler message fades the whole root out. The skip button, the back key and
 * the natural end of the sequence each lead to themeFingerAnimationEnd on the theme layout, and
 * closeAlphaAnim skips that callback when either flag shows skip or back already fired it.
 */
package com.alterel.ui.swipe;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alterel.curlfloat.util.system.DimenUtils;
import com.alterel.info.InfoManager;
import com.dalrerio.swiper.R;
import com.dalrerio.swiper.theme.IThemeLayout;
import com.dalrerio.swiper.theme.flip.CurlFlipDrawable;

import java.lang.ref.WeakReference;

public class SwipeFingerGuide extends RelativeLayout{

    private RelativeLayout mAlphaRootView;
    private ImageView mFingerImageView;
    private ImageView mArrowDirectionImage;
    private RelativeLayout mArrowDiretionLayout;
    private ImageView mFingerBgImage;
    private TextView mSkipButton;
    private TextView mSwipeAWords;
    private ImageView mRightAreaGuide;
    private ImageView mLeftAreaGuide;
    /**
     * Durations are in milliseconds. The background fades in over 400, but the caption and both
     * area guides take SHOW_ANIM_TIME, so the fade-in set ends, and the finger starts, after 1000
     * ms.
     */
    private final int BG_ANIM_TIME = 400;
    private final int SHOW_ANIM_TIME = 1000;
    private final int HIDE_ANIM_TIME = 700;
    /**
     * Shared by the finger sweep and both arrow slides, so all three finish together.
     */
    private final int FINGER_ANIM_TIME = 600;
    //动画 切换到 显示的时间
    private final int DELAY_ANIM_TIME = 500;
    private final int DELAY_END_TIME = 200;

    private ValueAnimator mFingerAnimator;
    /**
     * Start and end translations of the finger in pixels, computed once in intiAnim from dp
     * values.
     */
    private float xStart,yStart,xEnd,yEnd;
    private AnimatorSet mAnimatorSet;
    /**
     * May be null; then ending the guide only clears mIsShowing, and the back key is swallowed
     * with no effect.
     */
    private IThemeLayout mIThemeLayout;
    /**
     * Built with the no-argument Handler constructor, so it binds to the constructing thread's
     * Looper and delayed messages run on that thread.
     */
    private SwipeFingerGuideHandle mSwipeFingerGuideHandle;

    private boolean mIsShowing;
    private boolean mIsClickBack = false;  //是否点击返回 监听
    private boolean mIsSkipBtn = false; //是否点击 跳过

    public SwipeFingerGuide(Context context){
        this(context,null);
    }

    public SwipeFingerGuide(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must exist before intiAnim, because the finger animator's end listener posts to it.
        mSwipeFingerGuideHandle = new SwipeFingerGuideHandle(this);
        initView();
        intiAnim();
    }

    public void setThemeSwipeFingerGuide(IThemeLayout themeLayout){
        mIThemeLayout = themeLayout;
    }

    private void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.swipe_finger_guide,this);
        mAlphaRootView = (RelativeLayout)findViewById(R.id.swipe_finger_alpha);
        mFingerImageView = (ImageView)findViewById(R.id.img_swipe_finger);
        mArrowDirectionImage = (ImageView)findViewById(R.id.swipe_angle_guide_direction);
        mArrowDiretionLayout = (RelativeLayout)findViewById(R.id.swipe_angle_guide_direction_rv);
        mFingerBgImage = (ImageView)findViewById(R.id.swipe_finger_guide_bg);
        mSwipeAWords = (TextView)findViewById(R.id.swipe_finger_guide_a_word_tv);
        mSkipButton = (TextView)findViewById(R.id.swipe_finger_guide_skip_tv);
        mRightAreaGuide = (ImageView)findViewById(R.id.swipe_guide_right_area);
        mLeftAreaGuide = (ImageView)findViewById(R.id.swipe_guide_left_area);

        // The right-side guide reuses the left guide image, mirrored by setFlip(true).
        CurlFlipDrawable curlFlipDrawable = new CurlFlipDrawable(getContext(), R.drawable.swipe_angle_guide_left, 1);
        curlFlipDrawable.setFlip(true);
        mRightAreaGuide.setImageDrawable(curlFlipDrawable);

        // The arrow and finger stay hidden until startFingerAnim; the finger turns visible in its
        // animator's onAnimationStart.
        mArrowDiretionLayout.setVisibility(GONE);
        mFingerImageView.setVisibility(GONE);

        mSkipButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the flag first means that if the sweep's delayed message still fires
                // later, closeAlphaAnim will not call the callback a second time; reports op_type
                // 0, click_area 1.
                mIsSkipBtn = true;
                report_cm_iswipe_introducion(0,1);
                themeFingerAnimationEnd();
            }
        });
    }

    private void intiAnim(){
        // Worked values: xStart = -12dp, xEnd = -12 + 141 = 129dp, yStart = 93dp, yEnd = 93 - 159
        // = -66dp; the finger is parked at the start point before the first run.
        xStart = DimenUtils.dp2px(getContext(),-12);
        xEnd = xStart + DimenUtils.dp2px(getContext(),141);
        yStart = DimenUtils.dp2px(getContext(),93);
        yEnd = yStart - DimenUtils.dp2px(getContext(),159);
        mFingerImageView.setTranslationX(xStart);
        mFingerImageView.setTranslationY(yStart);

        mFingerAnimator = ValueAnimator.ofFloat(0f, 1f);
        mFingerAnimator.setDuration(FINGER_ANIM_TIME);
        mFingerAnimator.setInterpolator(new LinearInterpolator());
        mFingerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            final Interpolator iterX = new LinearInterpolator();
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float ani = (float)animation.getAnimatedValue();
                // LinearInterpolator returns its input unchanged, so t is the raw progress and x
                // moves linearly; y follows iy = 1 - 0.8(t-1)^2, an arc that climbs fast and then
                // levels off. At t=0 iy=0.2, so y = 93 - 0.2*159 = 61.2dp; at t=0.5 iy=0.8, so y =
                // -34.2dp; at t=1 iy=1, so y = yEnd = -66dp.
                float dy = iterX.getInterpolation(ani) - 1;
                float x = xStart + iterX.getInterpolation(ani) * (xEnd - xStart);

                float iy = 1 - 0.8f * dy * dy;
                float y = yStart + iy * (yEnd - yStart);
                mFingerImageView.setTranslationX(x);
                mFingerImageView.setTranslationY(y);
            }
        });
        mFingerAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mFingerImageView.setVisibility(VISIBLE);
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                // After the sweep, waits DELAY_ANIM_TIME, then message 0 makes the handler call
                // closeAlphaAnim.
                mSwipeFingerGuideHandle.sendEmptyMessageDelayed(0,DELAY_ANIM_TIME);
            }
            @Override
            public void onAnimationCancel(Animator animation) {}
            @Override
            public void onAnimationRepeat(Animator animation) {}
        });

        // All four fade from 0.1 to 1; the set ends when the longest, 1000 ms, is done.
        ObjectAnimator bgImageAlpha = ObjectAnimator.ofFloat(mFingerBgImage,"alpha",0.1f,1f).setDuration(BG_ANIM_TIME);
        ObjectAnimator rightImageAlpha = ObjectAnimator.ofFloat(mRightAreaGuide,"alpha",0.1f,1f).setDuration(SHOW_ANIM_TIME);
        ObjectAnimator leftImageAlpha = ObjectAnimator.ofFloat(mLeftAreaGuide,"alpha",0.1f,1f).setDuration(SHOW_ANIM_TIME);
        ObjectAnimator titleAlpha = ObjectAnimator.ofFloat(mSwipeAWords,"alpha",0.1f,1f).setDuration(SHOW_ANIM_TIME);
        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(bgImageAlpha,titleAlpha, rightImageAlpha, leftImageAlpha);
        mAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}
            @Override
            public void onAnimationEnd(Animator animation) {
                // Chains the finger and arrow so they start only after the whole fade-in.
                startFingerAnim();
            }
            @Override
            public void onAnimationCancel(Animator animation) {}
            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
    }


    private void closeAlphaAnim(){
        // Fades the root over 700 ms and sets it GONE when done.
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(mAlphaRootView,"alpha",1f,0f).setDuration(HIDE_ANIM_TIME);
        alphaAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}
            @Override
            public void onAnimationEnd(Animator animation) {
                mAlphaRootView.setVisibility(GONE);
            }
            @Override
            public void onAnimationCancel(Animator animation) {}
            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
        alphaAnim.start();
        // Runs right after the fade starts, not when it ends, so the theme layout hears of the end
        // while the fade is still running; only the natural end notifies here, since skip and back
        // have already notified.
        if(!mIsClickBack && !mIsSkipBtn){
            themeFingerAnimationEnd();
        }
    }

    private void startArrowDirectionAnim(){
        // The container slides from -306dp to 0 while the arrow image inside it slides from +306dp
        // to 0 over the same linear 600 ms, so the two cancel and the arrow holds still on screen;
        // halfway, the container is at -153dp and the image at +153dp within it.
        mArrowDiretionLayout.setVisibility(VISIBLE);

        ViewPropertyAnimator directionLayoutAnim = mArrowDiretionLayout.animate();
        mArrowDiretionLayout.setTranslationX(-DimenUtils.dp2px(getContext(),306));
        directionLayoutAnim.translationX(0).setInterpolator(new LinearInterpolator()).setDuration(FINGER_ANIM_TIME).start();

        ViewPropertyAnimator directionViewAnim = mArrowDirectionImage.animate();
        mArrowDirectionImage.setTranslationX(DimenUtils.dp2px(getContext(),306));
        directionViewAnim.translationX(0).setInterpolator(new LinearInterpolator()).setDuration(FINGER_ANIM_TIME).start();
    }

    public void startAllAnim(){
        // Does nothing without the set; reports op_type 1, click_area 0 and makes the root visible
        // before fading in.
        if(mAnimatorSet != null){
            mIsShowing = true;
            report_cm_iswipe_introducion(1,0);
            mAlphaRootView.setVisibility(VISIBLE);
            mAnimatorSet.start();
        }
    }

    public void startFingerAnim(){
        // Also called from the fade-in set's end listener; the arrow slide and finger sweep run at
        // the same time.
        if(mFingerAnimator != null){
            startArrowDirectionAnim();
            mFingerAnimator.start();
        }
    }

    /**
     * Static, with only a weak reference to the view, so pending delayed messages do not keep it
     * alive; a message arriving after the view is collected is dropped. what 0 fades out, 1 ends
     * the guide directly.
     */
    private static class SwipeFingerGuideHandle extends Handler {
        private WeakReference<SwipeFingerGuide> mSwipeFingerGuide;

        public SwipeFingerGuideHandle(SwipeFingerGuide themeSwipeFingerGuide){
            mSwipeFingerGuide = new WeakReference<>(themeSwipeFingerGuide);
        }

        @Override
        public void handleMessage(Message msg) {
            SwipeFingerGuide swipeFingerGuide = mSwipeFingerGuide.get();
            if(swipeFingerGuide == null){
                return;
            }
            switch (msg.what){
                case 0:
                    swipeFingerGuide.closeAlphaAnim();
                    break;
                case 1:
                    swipeFingerGuide.themeFingerAnimationEnd();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    @Override
    public WindowManager.LayoutParams getLayoutParams(){
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // API 20 to 23 use TYPE_TOAST, 26 and up TYPE_APPLICATION_OVERLAY, which Android 8
        // requires for apps drawing over others, and the rest (19 and below, 24 to 25)
        // TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            params.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        // FLAG_NOT_TOUCH_MODAL lets touches outside the window pass on. Without FLAG_NOT_FOCUSABLE
        // the window can take key focus, which dispatchKeyEvent needs for the back key.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        params.gravity = Gravity.FILL;
        params.format = PixelFormat.RGBA_8888;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        return params;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every back event, down and up, is consumed, so back never reaches what lies below. Only
        // the up ends the guide, and only with a theme layout set; this path calls the theme
        // layout directly, leaving mIsShowing as is, and reports click_area 2.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            if(event.getAction() == KeyEvent.ACTION_UP){
                if (mIThemeLayout != null) {
                    mIsClickBack = true;
                    report_cm_iswipe_introducion(0,2);
                    mIThemeLayout.themeFingerAnimationEnd();
                }
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Shared end path for skip, the natural end and handler message 1: clears mIsShowing, then
     * notifies the theme layout if one is set.
     */
    private void themeFingerAnimationEnd(){
        mIsShowing = false;
        if (mIThemeLayout != null) {
            mIThemeLayout.themeFingerAnimationEnd();
        }
    }

    //左右滑动教学控件
    public void report_cm_iswipe_introducion(int op_type,int click_area) {
        // Passes the codes to InfoManager's operate listener: (1,0) on show, (0,1) on skip, (0,2)
        // on back.
        InfoManager.getInstance().
        getOperateInfoListener().
        cm_iswipe_introducion(op_type,click_area);
    }

}
