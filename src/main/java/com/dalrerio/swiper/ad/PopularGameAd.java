/*
 * Holds one game ad's settings: the text it shows, its link and package name, and the numbers
 * PopularGameAdView uses for its show limits and frame animation. The class has only getters; no
 * field is assigned within the class itself.
 */
package com.dalrerio.swiper.ad;

public class PopularGameAd {

    private String mAppId;
    private String mPackageName;
    private String mTitle;
    private String mSubTitle;
    private String mBtnText;
    private String mLinkUrl;
    private String mZipIconUrl;
    private int mTotalCount;
    /**
     * Shows allowed since the last daily reset; compared with <= against the count already made.
     */
    private int mEveryDayCount;
    /**
     * Hours between shows; multiplied out to milliseconds in isCanShowAd.
     */
    private int mSpaceHour;
    /**
     * Passed as is to the swipe config manager's percent check.
     */
    private int mUserPercent;
    /**
     * Used directly as each frame's duration in milliseconds by AnimationDrawable.addFrame.
     */
    private int mFrameSecond;
    /**
     * Used directly as the delay in milliseconds before the animation is replayed.
     */
    private int mAnimationSecond;
    /**
     * Cap on how many times the frame animation is started for one showing.
     */
    private int mAnimCount;

    public String getmPackageName() {
        return mPackageName;
    }

    public String getmTitle() {
        return mTitle;
    }

    public String getmSubTitle() {
        return mSubTitle;
    }

    public String getmBtnText() {
        return mBtnText;
    }

    public String getmLinkUrl() {
        return mLinkUrl;
    }

    public int getmTotalCount() {
        return mTotalCount;
    }

    public int getmEveryDayCount() {
        return mEveryDayCount;
    }

    public int getmSpaceHour() {
        return mSpaceHour;
    }

    public int getmUserPercent() {
        return mUserPercent;
    }

    public int getmFrameSecond() {
        return mFrameSecond;
    }

    public int getmAnimationSecond() {
        return mAnimationSecond;
    }

    public int getmAnimCount() {
        return mAnimCount;
    }

    @Override
    public String toString() {
        // Includes mAppId and mZipIconUrl, which have no getters.
        return "PopularGameAd{" +
                "mAppId='" + mAppId + '\'' +
                ", mPackageName='" + mPackageName + '\'' +
                ", mTitle='" + mTitle + '\'' +
                ", mSubTitle='" + mSubTitle + '\'' +
                ", mBtnText='" + mBtnText + '\'' +
                ", mLinkUrl='" + mLinkUrl + '\'' +
                ", mZipIconUrl='" + mZipIconUrl + '\'' +
                ", mTotalCount=" + mTotalCount +
                ", mEveryDayCount=" + mEveryDayCount +
                ", mSpaceHour=" + mSpaceHour +
                ", mUserPercent=" + mUserPercent +
                ", mFrameSecond=" + mFrameSecond +
                ", mAnimationSecond=" + mAnimationSecond +
                ", mAnimCount=" + mAnimCount +
                '}';
    }
}
