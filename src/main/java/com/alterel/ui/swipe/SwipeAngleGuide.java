/*
 * Layout for a first-run guide about the swipe angle: an alert with choices, plus a hand animation
 * that shows the swipe path. initView must run after the children are inflated and before any
 * other call, because it looks up every child, creates the handler and wires the listeners. The
 * positive choice hides the alert and plays an 800 ms finger animation, then after 2000 ms closes
 * the guide and notifies the IAngleGuideInterface. The other choices disable the floating swipe
 * window and open settings or the app. Each of these paths first asks the theme layout, when one
 * is set, to invalidate.
 */
package com.alterel.ui.swipe;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alterel.configmanager.ConfigManagerController;
import com.alterel.curlfloat.util.system.DimenUtils;
import com.alterel.curlfloat.util.system.ComponentUtils;
import com.alterel.info.InfoManager;
import com.dalrerio.swiper.CurlApplication;
import com.dalrerio.swiper.R;
import com.dalrerio.swiper.theme.IThemeLayout;
import com.dalrerio.swiper.theme.flip.CurlFlipDrawable;
import com.dalrerio.swiper.utils.SwipeUtils;

public class SwipeAngleGuide extends LinearLayout implements View.OnClickListener {
    public SwipeAngleGuide(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SwipeAngleGuide(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeAngleGuide(Context context) {
        super(context);
    }

    private LinearLayout mAngleGuideAlertLv;
    private RelativeLayout mAngleHandDirectionGudieLv;
    private ImageView mFingerImageView;
    private ImageView mDirectionImageView;
    private TextView mDenyTv;
    private TextView mGreatTv;
    /**
     * Optional; every use checks it for null.
     */
    private IThemeLayout iThemeSwipeAngleGuide;
    private IAngleGuideInterface inter;
    private LinearLayout mAlteRel;

    public void setIThemeLayout(IThemeLayout layout){
        iThemeSwipeAngleGuide = layout;
    }

    /**
     * Created in initView on the main looper, so startFingerGuide throws if it runs before
     * initView.
     */
    private Handler mHandle;
    public void hide() {
        setVisibility(GONE);
    }
    public void show() {
        setVisibility(VISIBLE);
    }

    public  interface IAngleGuideInterface{
        void onGuideShow();
        void onGuideHide();
    }
    public void setIAngleGuideInterface(IAngleGuideInterface inter1){
        inter = inter1;
        
    }

    public void initView(){
        // The listener hears onGuideShow as soon as initView runs, not when the view becomes
        // visible.
        if(inter != null){
            inter.onGuideShow();
        }
        mHandle = new Handler(getContext().getMainLooper());
        mAngleGuideAlertLv = (LinearLayout)findViewById(R.id.swipe_angle_guide_alert);
        LayoutParams params = (LayoutParams) mAngleGuideAlertLv.getLayoutParams();
        // Pushes the alert below the status bar; the cast requires the alert's layout params to be
        // LinearLayout.LayoutParams.
        params.topMargin = SwipeUtils.getStatusBarHeight();
        mAngleGuideAlertLv.setLayoutParams(params);
        mAngleHandDirectionGudieLv = (RelativeLayout)findViewById(R.id.swipe_angle_guide_rv);
        mFingerImageView = (ImageView)findViewById(R.id.swipe_angle_guide_hand_iv);
        mAlteRel = (LinearLayout) findViewById(R.id.swipe_angle_alterel);
        mDirectionImageView = (ImageView)findViewById(R.id.swipe_angle_guide_direction);
        mDenyTv = (TextView)findViewById(R.id.swipe_angle_on_thanks);
        mGreatTv = (TextView)findViewById(R.id.swipe_angle_great);

        // The right-hand image is the left drawable mirrored by setFlip(true).
        CurlFlipDrawable flipDrawable = new CurlFlipDrawable(
                CurlApplication.getInstance().getAppContext(),R.drawable.swipe_angle_guide_left,
                1);
        flipDrawable.setFlip(true);
        ImageView rightIv = (ImageView) findViewById(R.id.swipe_angle_guide_right_iv);
        rightIv.setImageDrawable(flipDrawable);
        mDenyTv.setOnClickListener(this);
        mGreatTv.setOnClickListener(this);
        mAlteRel.setOnClickListener(this);
        mAngleHandDirectionGudieLv.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch down on the hand guide closes it at once, and returning true for every
                // event keeps the whole gesture in this layout.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (iThemeSwipeAngleGuide!=null) {
                        iThemeSwipeAngleGuide.themeCloseInvalidate();
                    }
                    mAngleHandDirectionGudieLv.setVisibility(GONE);
                    hide();
                }
                return true;
            }
        });

    }

    private float xStart;
    private float xEnd;
    private float yStart;
    private float yEnd;
    private void startFingerAnim(){
        // Path in dp: x runs from -12 to 129 (-12 plus 141), and y runs from 93 to -74 (93 minus
        // 167), all converted to pixels.
        xStart = DimenUtils.dp2px(getContext(),-12);
        xEnd = xStart + DimenUtils.dp2px(getContext(),141);
        yStart = DimenUtils.dp2px(getContext(),93);
        yEnd = yStart - DimenUtils.dp2px(getContext(),167);
        mFingerImageView.setTranslationX(xStart);
        mFingerImageView.setTranslationY(yStart);

        // Progress runs linearly from 0 to 1 over ANIM_TIME; the update listener shapes the path.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(ANIM_TIME);
        valueAnimator.setInterpolator(new LinearInterpolator());
        // Brought to the front so the finger draws above its siblings.
        mFingerImageView.bringToFront();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            final Interpolator iterX = new LinearInterpolator();
            final Interpolator iterY = new DecelerateInterpolator();
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (Float)animation.getAnimatedValue();
                // xMove runs from -1 to 0, so yMove = 1 - 0.8 * xMove squared is 0.2 at the start,
                // 0.8 halfway and 1 at the end, giving a curve that rises fast and then eases. The
                // first frame already sits at y = 93 - 33.4 = 59.6 dp; at progress 0.5, x = 58.5
                // dp and y = 93 - 133.6 = -40.6 dp.
                float xMove = iterX.getInterpolation(progress) - 1f;
                float yMove = 1.f - 0.8f*xMove*xMove;

                float xPos = xStart + iterX.getInterpolation(progress) *(xEnd - xStart);
                float yPos = yStart + yMove * (yEnd - yStart);
                mFingerImageView.setTranslationX(xPos);
                mFingerImageView.setTranslationY(yPos);
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.start();
    }
    private final int ANIM_TIME = 800;
    private final int DELAY_GONE_FINGER_GUIDE = 2000;
    public void startFingerGuide(){
        // Swaps the alert for the hand guide, then closes after DELAY_GONE_FINGER_GUIDE, which
        // outlasts the 800 ms animation by 1200 ms.
        mAngleGuideAlertLv.setVisibility(GONE);
        mAngleHandDirectionGudieLv.setVisibility(VISIBLE);
        startFingerAnim();
        mHandle.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (iThemeSwipeAngleGuide!=null) {
                    iThemeSwipeAngleGuide.themeCloseInvalidate();
                }
                mAngleHandDirectionGudieLv.setVisibility(GONE);
                hide();
                // This timed close is the only place that calls onGuideHide.
                if(inter != null){
                    inter.onGuideHide();
                }
            }
        }, DELAY_GONE_FINGER_GUIDE);
    }
    @Override
    public void onClick(View v) {
        // Decline closes the guide, reports action 2, disables the floating swipe window with code
        // 9, and opens swipe settings with code 5.
        if(v.getId() == R.id.swipe_angle_on_thanks){
            if (iThemeSwipeAngleGuide!=null) {
                iThemeSwipeAngleGuide.themeCloseInvalidate();
            }
            hide();
            reportSwipeAngleGuide(2);
            ConfigManagerController.getInstance().getSwipeConfigManager().setFloatSwipeWindowEnable(false, 9);
            ConfigManagerController.getInstance().getSwipeConfigManager().startSwipeSetting(5);
        }else if(v.getId() == R.id.swipe_angle_great){
            startFingerGuide();
            reportSwipeAngleGuide(1);
        }else if(v.getId() == R.id.swipe_angle_alterel){
            if (iThemeSwipeAngleGuide!=null) {
                iThemeSwipeAngleGuide.themeCloseInvalidate();
            }
            ConfigManagerController.getInstance().getSwipeConfigManager().setFloatSwipeWindowEnable(false, 9);
            ComponentUtils.openApp(CurlApplication.getInstance().getAppContext(),
                    CurlApplication.getInstance().getAppContext().getPackageName());
        }
    }

    public void reportSwipeAngleGuide(int action){
        // Passes the action code to the info listener unchanged.
        InfoManager.getInstance().getOperateInfoListener().cm_iswipe_defaultopen(action);
    }
}
