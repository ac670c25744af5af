/*
 * Placeholder item for an empty slot that shows an add icon, or nothing when invisible, and
 * ignores clicks. Its label depends on the queue type: 1 uses the tools-add string, 2 uses the
 * add-app string, and any other type leaves the name unset.
 */
package com.alterel.ui.floatwindow.curlitemcontroller;

import android.content.Context;
import android.widget.ImageView;

import com.dalrerio.swiper.CurlApplication;
import com.dalrerio.swiper.R;

public class EmptyAppItemController extends ItemController {

	
	private boolean mIsInvisible = false; // 是否隐藏

	public EmptyAppItemController() {
		// mCurrentType still holds its default QUENE_RECENT (0) here, so setEmptyName sets no
		// name.
		Context appContext = CurlApplication.getInstance().getAppContext();
		if (appContext != null) {
			setEmptyName(appContext);
		}

	}

	/**
	 * 添加一个空的入口
	 * 
	 * @param id
	 *            位置
	 * @param positionType
	 *            表示RECENT SWITCHER APPLICATION
	 */
	public EmptyAppItemController(int id, int positionType) {
		setPositionId(id);
		setCurrentType(positionType);
		Context appContext = CurlApplication.getInstance().getAppContext();
		if (appContext != null) {
			setEmptyName(appContext);
		}
	}

	/**
	 * Invisible placeholders get no name, and loadIcon clears their image.
	 */
	public EmptyAppItemController(boolean invisible, int positionType) {
		mIsInvisible = invisible;
		setCurrentType(positionType);

		Context appContext = CurlApplication.getInstance().getAppContext();
		if (appContext != null) {
			if (!invisible) {
				setEmptyName(appContext);
			}
		}
	}

	// 代表添加的图标是否有显示
	public boolean isInvisible() {
		return mIsInvisible;
	}

	/**
	 * 加空的入口图标
	 */
	@Override
	public void loadIcon(ImageView img) {
		if (mIsInvisible) {
			img.setImageDrawable(null);
		} else {
			img.setImageResource(R.drawable.swipe_add_icon);
		}
	}

	// 设置名称
	private void setEmptyName(Context context) {
		// Type 0 or any value other than 1 and 2 leaves mName unchanged.
		if (mCurrentType == 1) {
			setName(context.getString(R.string.tools_add));
		} else if (mCurrentType == 2) {
			setName(context.getString(R.string.swipe_add_app));
		}
	}

	@Override
	public void setLanguage() {

	}

	// 空的当然不支持点击跳转
	@Override
	public boolean needJump() {
		// Placeholders never jump, and onClick below is a no-op.
		return false;
	}

	@Override
	public void onClick() {

	}

}
