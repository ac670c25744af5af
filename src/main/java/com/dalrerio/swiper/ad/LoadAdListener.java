package com.dalrerio.swiper.ad;

/**
 * 加载广告监听器
 */
public interface LoadAdListener {

    /**
     * 广告加载成功
     */
    public void isAdDataReady();

    /**
     * 用户点击滑动广告需要关闭滑动页面
     */
    public void onClickAdCloseSwipe();
}
