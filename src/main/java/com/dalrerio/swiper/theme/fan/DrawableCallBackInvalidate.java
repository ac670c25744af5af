/*
 * A drawable uses this callback to ask its host to redraw.
 */
package com.dalrerio.swiper.theme.fan;

/**
 * 屏蔽了invalidate不安全的调用
 */
public interface DrawableCallBackInvalidate 
{
	public void invalidate();
}
