/*
 * Declares what a fan implementation exposes to its host: showing, closing and animating the fan,
 * edit and touch state, refreshes by position, page or type, and access to its root view and item
 * lists. A nested callback interface is registered through setOnFanOpListener.
 */
package com.dalrerio.swiper.theme.fan;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalrerio.swiper.BaseSwipeTheme;
import com.dalrerio.swiper.theme.fan.custom.CustomBottomFanItemView;

import java.util.ArrayList;

public interface BaseFaner {
	
	public void setOnFanOpListener(OnFanOpListener fanOpListener);
	
	public void forceExitEditMode();
	public void playCurrentAnim();
	public void createAnimView();
	public void recycleAnimView();
	
	public void showInflatedFan(boolean playAnim);
	public void refreshMemory(int position);
	public void startAllAnim();
	public void refreshOnlyForRecent();
	public void notifyCurrentPage(int page);
	public void setCurrentType(int type);
	public ViewGroup getRootView();
	public View getLastFavouriteChilld();
	public int getCurrentQuene();
	public void finishShowAnim(boolean isMoving);
	public void finishCloseAnim(boolean isMoving);
	public void showAnimEndAndPlayOther();
	public void setTouchable(boolean touchable);
	public void setEditMode(boolean isEdit);
	public boolean isEditMode();
	public void setAllViewEmpty();
	public void initAll();
	public void resetLanguage();
	/**
	 * This is declared alongside setTouchable with different capitalisation, so an implementation
	 * must supply both methods.
	 */
	public void setTouchAble(boolean canTouch);
	public ImageView getRecentFirstImageView();
    public void setOnSwiperServiceListener(BaseSwipeTheme.OnSwiperServiceListener swiperServiceListener);
    public ArrayList<String> getCurrentFanItems(int position);
    public void stopAllAnim();
    public void closeOp();

	/**
	 * Callback type passed to setOnFanOpListener. It mixes queries that return values, such as
	 * getCurrentType, getOnItemClickListener and getCurrentProgress, with void notifications.
	 */
	public interface OnFanOpListener{

		public int getCurrentType();
		public CustomBottomFanItemView.OnItemClickListener getOnItemClickListener();
		public void onViewSwitched(int position);
		public void onViewSwitchNotAnim(int position);
		public float getCurrentProgress();
		public void closeMe(int header, int queue);
		public void hideMe(boolean showMother);
		public void closeAnimEnd(boolean showKid);
		public void showAnimFinished(boolean mother);
		public void onInfalted();

	}
}
