/*
 * Reports whether Christmas time is active and whether Christmas theme assets are ready.
 */
package com.dalrerio.swiper.theme;

public interface IChristmasThemeManager {
	public boolean isDuringChristmasTime();
	public boolean isPrepared();
}
