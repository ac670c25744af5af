/*
 * Callbacks a theme layout implements to report whether it is showing and to toggle notifications,
 * ads and search.
 */
package com.dalrerio.swiper.theme;

public interface IThemeLayout {
	public boolean themeIsShowing();

	public void themeCloseInvalidate();

	public void themeHideNotifications();
	
	public void themeShowNotifications();
	
	public void themeHideSwipeGameAd();
	
	public boolean themeIsShowSearchBar();
	
	public void themeFingerAnimationEnd();
}
