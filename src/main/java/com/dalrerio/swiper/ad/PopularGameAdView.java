/*
 * Shows a recommended-game ad in the swipe screen: it decides whether it may appear from stored
 * counters and the ad's limits, shows itself, plays a frame animation a limited number of times,
 * and opens the ad's link when tapped. Counters and timestamps are read from FlowConfigManager at
 * construction, changed in memory on show or click, and written back on a background thread.
 * AdHandle drives UI steps by message code: 0 fills the texts, 1 builds the animation, 2 ends one
 * play and schedules the next, 3 starts it again. hidePopularGameAdView cancels all four codes and
 * recycles the frame bitmaps.
 */
package com.dalrerio.swiper.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alterel.configmanager.ConfigManagerController;
import com.alterel.configmanager.FlowConfigManager;
import com.alterel.curlfloat.Commons;
import com.alterel.info.InfoManager;
import com.cm.base.util.concurrent.BackgroundThread;
import com.dalrerio.swiper.R;
import com.dalrerio.swiper.SwiperService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 人气游戏控件
 */
public class PopularGameAdView extends LinearLayout implements View.OnClickListener {

    /**
     * 人气游戏帧动画里面的图片资源
     */
    private ArrayList<Bitmap> bitmapLists;

    private LinearLayout mRootView;
    private ImageView mPopularGameIcon;
    private Button mAdBtn;
    private TextView mTitleTextView;
    private TextView mSubTitleTextView;

    private AnimationDrawable mAnimationDrawable;
    private PopularGameAd mPopularGameAd;

    /**
     * 当前页面已显示的总次数
     */
    private int mTotalShowTime;
    /**
     * 当前页面一天内已显示的次数
     */
    private int mEveryDayShowTime;
    /**
     * 当前页面上次显示的时间
     */
    private long mInterValTime;

    /**
     * 本地记录的上次广告显示时间，用于两天间隔判断
     */
    private long mAdShowLocalInterValTime;

    /**
     * 动画播放重复播放次数
     */
    private int mAnimRepeatCount;

    /**
     * Loaded from storage and set on click; once true, isCanShowAd returns false for as long as
     * the stored flag stays true.
     */
    private boolean mUserIsClickAd;

    private LoadAdListener mLoadAdListener;

    /**
     * A Handler built this way is bound to the Looper of the thread constructing the view, so its
     * messages run on that thread.
     */
    private AdHandle mAdHandle = new AdHandle(this);

    public PopularGameAdView(Context context) {
        super(context);
        initView();
        initAdapterScreen();
        initConfigData();
    }

    public PopularGameAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Unlike the other two constructors, this one inflates no layout and loads no stored
        // config.
        super(context, attrs, defStyleAttr);
    }

    public PopularGameAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        initAdapterScreen();
        initConfigData();
    }

    public void setLoadAdListener(LoadAdListener listener) {
        mLoadAdListener = listener;
    }

    private void initView() {
        // The lookups below depend on these ids being present in this layout.
        LayoutInflater.from(getContext()).inflate(R.layout.swipe_popular_game_position_ad, this);
        mRootView = (LinearLayout) findViewById(R.id.swipe_popular_position_ad_root);
        mPopularGameIcon = (ImageView) findViewById(R.id.swipe_popular_position_ad_iv);
        mAdBtn = (Button) findViewById(R.id.swipe_popular_position_ad_btn);
        mTitleTextView = (TextView) findViewById(R.id.swipe_popular_position_ad__tv_title);
        mSubTitleTextView = (TextView) findViewById(R.id.swipe_popular_position_ad_tv_subtitle);
        mAdBtn.setOnClickListener(this);
        // The whole ad area acts as a click target through this touch listener, alongside the
        // button's click listener.
        mRootView.setOnTouchListener(mOnTouchListener);
    }

    /**
     * Sizes parts of the layout as fractions of the SwiperService window size, falling back to
     * fixed dp values when it is unknown. For a 1080 by 1920 window, topMargin is 1920 / 8.7 =
     * 220, the button is 240 by 96 and the icon 270 by 270.
     */
    private void initAdapterScreen() {
        LinearLayout mainRootLayout = (LinearLayout) findViewById(R.id.swipe_popular_position_main_root);
        LayoutParams mainRootLp = (LayoutParams) mainRootLayout.getLayoutParams();
        if (SwiperService.mWindowHeight > 0) {
            mainRootLp.topMargin = (int) (SwiperService.mWindowHeight / 8.7f);
        } else {
            mainRootLp.topMargin = Commons.dip2px(getContext(), 72f);
        }
        mainRootLayout.setLayoutParams(mainRootLp);

        LayoutParams btnLp = (LayoutParams) mAdBtn.getLayoutParams();
        if (SwiperService.mWindowWidth > 0) {
            btnLp.width = (int) (SwiperService.mWindowWidth / 4.5f);
            // The height comes from mWindowHeight even though the branch tests mWindowWidth.
            btnLp.height = (int) (SwiperService.mWindowHeight / 20f);
        } else {
            btnLp.width = Commons.dip2px(getContext(), 80f);
            btnLp.height = Commons.dip2px(getContext(), 32f);
        }
        mAdBtn.setLayoutParams(btnLp);

        LayoutParams iconLp = (LayoutParams) mPopularGameIcon.getLayoutParams();
        if (SwiperService.mWindowWidth > 0) {
            iconLp.width = (int) (SwiperService.mWindowWidth / 4f);
            iconLp.height = (int) (SwiperService.mWindowHeight / 7.1f);
        } else {
            iconLp.height = Commons.dip2px(getContext(), 90f);
            iconLp.width = Commons.dip2px(getContext(), 90f);
        }
        mPopularGameIcon.setLayoutParams(iconLp);

        LayoutParams subLp = (LayoutParams) mSubTitleTextView.getLayoutParams();
        if (SwiperService.mWindowWidth > 0) {
            subLp.rightMargin = (int) (SwiperService.mWindowWidth / 11f);
            subLp.leftMargin = (int) (SwiperService.mWindowWidth / 11f);
        } else {
            subLp.rightMargin = Commons.dip2px(getContext(), 32f);
            subLp.leftMargin = Commons.dip2px(getContext(), 32f);
        }

    }

    /**
     * Must run before isCanShowAd, which relies on these stored counters and times.
     */
    private void initConfigData() {
        mAdShowLocalInterValTime = FlowConfigManager.getInstance(getContext()).getSwipeAdShowLocalIntervalTime();
        mUserIsClickAd = FlowConfigManager.getInstance(getContext()).isClickSwipeAd();
        mTotalShowTime = FlowConfigManager.getInstance(getContext()).getSwipeGameAdShowTotalCount();
        mEveryDayShowTime = FlowConfigManager.getInstance(getContext()).getSwipeGameAdEverydayShowCount();
        mInterValTime = FlowConfigManager.getInstance(getContext()).getSwipeGameAdShowIntervalTime();
    }

    /**
     * 当前页面真实展示
     */
    public void showPopularGameAdView() {
        // Counts the show, stamps both times with now, reports action 1, and saves the values in
        // the background.
        setVisibility(View.VISIBLE);
        startFrameAnimation();

        //总显示次数
        mTotalShowTime += 1;
        //一天内的显示次数
        mEveryDayShowTime += 1;

        mInterValTime = System.currentTimeMillis();
        mAdShowLocalInterValTime = System.currentTimeMillis();

        reportData(3, 4, 1, 0);
        if (mPopularGameAd != null) {
            InfoManager.getInstance().getOperateInfoListener().cm_game_recommond_app((byte) 1, mPopularGameAd.getmPackageName(), (byte) 3);
        }

        // The runnable reads the fields when it runs, so it saves their values at that moment.
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                FlowConfigManager.getInstance(getContext()).setSwipeAdShowLocalIntervalTime(mAdShowLocalInterValTime);
                FlowConfigManager.getInstance(getContext()).setSwipeGameAdShowTotalCount(mTotalShowTime);
                FlowConfigManager.getInstance(getContext()).setSwipeGameAdEverydayShowCount(mEveryDayShowTime);
                FlowConfigManager.getInstance(getContext()).setSwipeGameAdShowIntervalTime(mInterValTime);
            }
        });
    }

    /**
     * 隐藏页面，释放图片资源
     */
    public void hidePopularGameAdView() {
        // Cancelling every code keeps a pending message 3 from restarting an animation whose
        // bitmaps are recycled below.
        if (mAdHandle.hasMessages(0)) {
            mAdHandle.removeMessages(0);
        }
        if (mAdHandle.hasMessages(1)) {
            mAdHandle.removeMessages(1);
        }
        if (mAdHandle.hasMessages(2)) {
            mAdHandle.removeMessages(2);
        }
        if (mAdHandle.hasMessages(3)) {
            mAdHandle.removeMessages(3);
        }
        // Reset so the next show gets the full number of plays again.
        mAnimRepeatCount = 0;

        setVisibility(View.GONE);
        if (bitmapLists != null && !bitmapLists.isEmpty()) {
            for (Bitmap bitmap : bitmapLists) {
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
            bitmapLists.clear();
            bitmapLists = null;
        }
        // Dropped together with the bitmaps, so startFrameAnimation does nothing until a new
        // animation is built.
        mAnimationDrawable = null;
    }

    public void startFrameAnimation() {
        //重复动画次数判断
        if (mPopularGameAd != null && mAnimRepeatCount >= mPopularGameAd.getmAnimCount()) {
            return;
        }
        // The frame durations are summed to know when one play ends; e.g. 10 frames of 100 ms send
        // message 2 after 1000 ms.
        if (mAnimationDrawable != null && !mAnimationDrawable.isRunning()) {
            mAnimationDrawable.start();
            int duration = 0;
            for (int i = 0; i < mAnimationDrawable.getNumberOfFrames(); i++) {
                duration += mAnimationDrawable.getDuration(i);
            }
            mAnimRepeatCount++;
            if (mAdHandle.hasMessages(2)) {
                mAdHandle.removeMessages(2);
            }
            mAdHandle.sendEmptyMessageDelayed(2, duration);
        }
    }

    public void stopFrameAnimation() {
        if (mAnimationDrawable != null && mAnimationDrawable.isRunning()) {
            mAnimationDrawable.stop();
        }
    }

    /**
     * Delay in milliseconds between plays; 0 means no replay is scheduled.
     */
    private int getIntervalAnimTime() {
        if (mPopularGameAd != null) {
            return mPopularGameAd.getmAnimationSecond();
        }
        return 0;
    }

    private void initViewData() {
        try {
            if (mPopularGameAd != null) {
                mTitleTextView.setText(mPopularGameAd.getmTitle());
                if (!TextUtils.isEmpty(mPopularGameAd.getmSubTitle())) {
                    // Full-width punctuation is mapped by StringFilter first, then ToDBC converts
                    // the remaining full-width characters.
                    mSubTitleTextView.setText(ToDBC(StringFilter(mPopularGameAd.getmSubTitle())));
                    mSubTitleTextView.setVisibility(View.VISIBLE);
                } else {
                    mSubTitleTextView.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(mPopularGameAd.getmBtnText())) {
                    mAdBtn.setText(mPopularGameAd.getmBtnText());
                    mAdBtn.setVisibility(View.VISIBLE);
                } else {
                    mAdBtn.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initFrameAnimationData() {
        if (mPopularGameAd == null) {
            return;
        }
        BitmapDrawable bitmapDrawable;
        // With no frames loaded, a static drawable is shown and the listener is still told the
        // data is ready.
        if (bitmapLists != null && !bitmapLists.isEmpty()) {
            mAnimationDrawable = new AnimationDrawable();
            for (Bitmap bitmap : bitmapLists) {
                bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
                mAnimationDrawable.addFrame(bitmapDrawable, mPopularGameAd.getmFrameSecond());
            }
            // One-shot, so each play stops on the last frame; replays come only from the handler.
            mAnimationDrawable.setOneShot(true);
            mPopularGameIcon.setBackgroundDrawable(mAnimationDrawable);
        } else {
            mPopularGameIcon.setBackgroundResource(R.drawable.swipe_popular_position_ad);
        }

        if (mLoadAdListener != null) {
            mLoadAdListener.isAdDataReady();
        }
    }

    /**
     * 1、广告数据是否存在
     * 2、距上次展示是否已超过两天
     * 3、用户是否点击过广告，如果为true不展示广告
     * 4、校验该广告应用是否已安装，如果安装了就不显示
     * 5、判断页面展示概率
     * 6、判断页面展示的时间间隔，在这个时间间隔内不展示广告
     * 7、判断页面展示的每日最高次数
     * 8、判断页面展示的总次数
     *
     * @return true 可以展示广告
     */
    public boolean isCanShowAd() {
        // isOverTwoDay runs first and reports reason 3 itself; when any of the four checks fails,
        // the else branch checks again to report a reason. That branch always returns false and
        // can report more than one reason.
        boolean result = false;
        if (mPopularGameAd != null) {
            if (isOverTwoDay() && !mUserIsClickAd && !isHasPackage(mPopularGameAd.getmPackageName()) && isInPercent(mPopularGameAd.getmUserPercent())) {

                //流逝的时间
                long lifeTime = System.currentTimeMillis() - mInterValTime;
                // More than 24 hours since the last show clears the daily count.
                if (lifeTime >= 86400000L) {
                    mEveryDayShowTime = 0;
                }

                //小时时间间隔
                long spaceTime = mPopularGameAd.getmSpaceHour() * 60 * 60 * 1000;
                //每天最大值
                int everyDayMaxShowTime = mPopularGameAd.getmEveryDayCount();
                //显示最大值
                int showTotalMaxTime = mPopularGameAd.getmTotalCount();

                // If there is no stored show time, or either count is zero (including just after
                // the daily reset), the limits are skipped and result becomes true.
                if (mInterValTime > 0
                        && mEveryDayShowTime > 0 && mTotalShowTime > 0) {

                    // A daily max of 3 with 3 shows already made still passes, since the test is
                    // <=.
                    if (lifeTime >= spaceTime && mEveryDayShowTime <= everyDayMaxShowTime
                            && mTotalShowTime <= showTotalMaxTime) {
                        return true;
                    }

                    // Only the first failing limit, in this order, is reported.
                    if (lifeTime < spaceTime) {//时间间隔
                        reportData(3, 4, 2, 6);
                    } else if (mEveryDayShowTime > everyDayMaxShowTime) {//每日最大值
                        reportData(3, 4, 2, 7);
                    } else if (mTotalShowTime > showTotalMaxTime) {//显示最大值
                        reportData(3, 4, 2, 8);
                    }
                    return false;
                } else {
                    result = true;
                }
            } else {

                if (mUserIsClickAd) {//用户是否点击过广告
                    reportData(3, 4, 2, 4);
                    return false;
                }

                if (!isInPercent(mPopularGameAd.getmUserPercent())) {//页面展示概率
                    reportData(3, 4, 2, 5);
                    return false;
                }

                if (isHasPackage(mPopularGameAd.getmPackageName())) {//用户是否安装该应用
                    reportData(3, 4, 2, 9);
                }
            }
        }
        return result;
    }

    /**
     * 判断距离上次广告显示是否已超过两天
     *
     * @return true 已超过两天
     */
    public boolean isOverTwoDay() {
        // 172,800,000 ms is 48 hours; a stored time of 0 always passes.
        boolean isOverTwoDay = (System.currentTimeMillis() - mAdShowLocalInterValTime) >= 172800000L;
        if (isOverTwoDay) {
            return true;
        } else {
            reportData(3, 4, 2, 3);
            return false;
        }
    }

    /**
     * 判断百分比
     *
     * @return true 命中，false 不命中
     */
    private boolean isInPercent(int percent) {
        return ConfigManagerController.getInstance().getSwipeConfigManager().isInPercent(percent);
    }

    /**
     * 当前广告应用是否安装
     *
     * @return true 安装，false 未安装
     */
    private boolean isHasPackage(String packageName) {
        return ConfigManagerController.getInstance().getSwipeConfigManager().isHasPackage(packageName);
    }

    OnTouchListener mOnTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Acts on ACTION_DOWN, so a press counts as a click even without a release; returning
            // false leaves the touch unconsumed.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                userClickAd();
            }
            return false;
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.swipe_popular_position_ad_btn) {
            userClickAd();
        }
    }

    /**
     * Does nothing without an ad; otherwise it blocks future shows, asks the listener to close the
     * swipe page, opens the link, reports action 2 (a show reports 1) and saves the click flag.
     */
    private void userClickAd() {
        if (mPopularGameAd != null) {
            mUserIsClickAd = true;
            if (mLoadAdListener != null) {
                mLoadAdListener.onClickAdCloseSwipe();
            }

            ConfigManagerController.getInstance().getSwipeConfigManager().smartJumpTo(mPopularGameAd.getmLinkUrl());

            if (mPopularGameAd != null) {
                InfoManager.getInstance().getOperateInfoListener().cm_game_recommond_app(
                        (byte) 2,
                        mPopularGameAd.getmPackageName(), (byte) 3);
            }

            BackgroundThread.post(new Runnable() {
                @Override
                public void run() {
                    FlowConfigManager.getInstance(getContext()).setClickSwipeAd(true);
                }
            });
        }
    }

    /**
     * 全角--->半角
     */
    public static String ToDBC(String QJstr) {
        // 12288 is the ideographic space, mapped to a plain space; codes 65281 to 65374 are
        // full-width ASCII forms, shifted down by 65248, e.g. 65281 becomes 33, '!'.
        char[] c = QJstr.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    /**
     * 去除特殊符号
     *
     * @throws PatternSyntaxException
     */
    public static String StringFilter(String str) throws PatternSyntaxException {
        // Maps full-width brackets and punctuation to ASCII, removes 『 and 』 and trims, e.g.
        // "【A】，B！" becomes "[A],B!".
        str = str.replaceAll("【", "[").replaceAll("】", "]")
                .replaceAll("！", "!").replaceAll("，", ",");
        String regEx = "[『』]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    public void reportData(int pkt, int sub_pkt, int action, int reason) {
        if (mPopularGameAd != null) {
            // The package name is sent when an ad is set; otherwise an empty one.
            InfoManager.getInstance().getOperateInfoListener().cm_game_recommond_app_request(pkt, sub_pkt, action, reason, mPopularGameAd.getmPackageName());
        } else {
            InfoManager.getInstance().getOperateInfoListener().cm_game_recommond_app_request(pkt, sub_pkt, action, reason, "");
        }
    }

    private static class AdHandle extends Handler {

        /**
         * Holding the view weakly lets it be collected while messages are pending; a message
         * arriving after that is dropped.
         */
        private WeakReference<PopularGameAdView> mPopularGameAdView;

        public AdHandle(PopularGameAdView popularGameAdView) {
            mPopularGameAdView = new WeakReference<PopularGameAdView>(popularGameAdView);
        }

        @Override
        public void handleMessage(Message msg) {
            PopularGameAdView popularGameAdView = mPopularGameAdView.get();
            if (popularGameAdView == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    popularGameAdView.initViewData();
                    break;
                case 1:
                    popularGameAdView.initFrameAnimationData();
                    break;
                case 2:
                    popularGameAdView.stopFrameAnimation();
                    // Schedules the next play after the ad's interval; startFrameAnimation then
                    // enforces the cap. With a cap of 2, the third message 3 returns without
                    // starting.
                    int intervalAnimTime = popularGameAdView.getIntervalAnimTime();
                    if (intervalAnimTime > 0) {
                        if (hasMessages(3)) {
                            removeMessages(3);
                        }
                        sendEmptyMessageDelayed(3, intervalAnimTime);
                    }
                    break;
                case 3:
                    popularGameAdView.startFrameAnimation();
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
