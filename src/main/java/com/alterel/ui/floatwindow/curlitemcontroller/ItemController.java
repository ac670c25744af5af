/*
 * Abstract base for every floating window item. It holds the display name, drawable, package name,
 * slot position, queue type and the edit and moon-hibernate flags. mContext is filled from the
 * application in an instance initializer, so subclasses can use it in their constructors.
 * Subclasses supply loadIcon, onClick, setLanguage and needJump.
 */
package com.alterel.ui.floatwindow.curlitemcontroller;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.dalrerio.swiper.CurlApplication;

/**
 * 图标公共处理类
 * 
 */
public abstract class ItemController {

	// 快捷开关
	public static int QUENE_RECENT = 0;
	/**
	 * These queue constants are public static but not final, so the lookups below compare against
	 * whatever values they hold at call time.
	 */
	public static int QUENE_SWITCHER = 1;
	public static int QUENE_APPLICATION = 2;

	// 新样式使用
 	public static int QUENE_RECENT_FOR_NEW_THEME = 0;
	public static int QUENE_SWITCHER_FOR_NEW_THEME = 1;
	public static int QUENE_APPLICATION_FOR_NEW_THEME = 2;

	protected int mCurrentType = QUENE_RECENT; // 当前的类型 默认图标
	protected Drawable mDrawable;
	protected String mName;
	protected String mPackageName = ""; // 应用包名 非应用类的默认为空
	protected int mPosition = 0; // 图标位置
	public boolean mIsMessageReminder = false; // 是否是消息提醒 否

	protected boolean mIsEditMode = false; // 不进入编辑模式
	protected boolean mIsMoonHibernateMode = false; // 默认非静夜模式

	protected boolean isFromGuide = false;

	/**
	 * 获取类型 通过位置
	 * 
	 * @param position
	 * @return
	 */
	public static int getTypeByPosition(int position) {
		// Unmatched positions fall through to 0, e.g. 5 gives 0.
		if (QUENE_RECENT == position) {
			return 0;
		} else if (QUENE_SWITCHER == position) {
			return 1;
		} else if (QUENE_APPLICATION == position) {
			return 2;
		}
		return 0;
	}

	/**
	 * 通过类型获取位置
	 * 
	 * @param type
	 * @return
	 */
	public static int getPositionByType(int type) {
		// Types 0, 1 and 2 map to the matching constants; any other type gives 0.
		switch (type) {
		case 0:
			return QUENE_RECENT;
		case 1:
			return QUENE_SWITCHER;
		case 2:
			return QUENE_APPLICATION;
		}
		return 0;
	}

	public static int getPositionByTypeForNewTheme(int type) {
		// In the new theme the type is used directly as the position.
		return type;
	}

	public Context mContext;

	{
		// Runs before every constructor body, including subclass constructors that read mContext.
		mContext = CurlApplication.getInstance().getAppContext();
	}

	/**
	 * 判断是否是编辑模式.编辑模式是需要图标出现添加和移除按钮的
	 * 
	 * @return
	 */
	public boolean isEditMode() {
		return mIsEditMode;
	}

	/**
	 * 设置编辑模式.需要出现添加和移除按钮是,设置为true
	 * 
	 * @param mIsEditMode
	 */
	public void setEditMode(boolean mIsEditMode) {
		this.mIsEditMode = mIsEditMode;
	}

	
	/**
	 * 获取当前类型
	 * @return
	 */
	public int getCurrentType() {
		return mCurrentType;
	}

	/**
	 * 设置当前类型
	 */
	public void setCurrentType(int mCurrentType) {
		this.mCurrentType = mCurrentType;
	}

	/**
	 * 加载图标适用于应用类
	 */
	public abstract void loadIcon(ImageView img);

	/**
	 * 设置包名 适用于应用类
	 * 
	 * @param packageName
	 */
	public void setPackageName(String packageName) {
		this.mPackageName = packageName;
	}

	/**
	 * 获取当前包名
	 * 
	 * @return
	 */
	public String getPackageName() {
		return mPackageName;
	}
	
	public String getAppName() {
		return "";
	}

	/**
	 * 设置名字给用户显示
	 * 
	 * @param name
	 */
	public void setName(String name) {
		this.mName = name;
	}

	/**
	 * 获取名字
	 * 
	 * @return
	 */
	public String getName() {
		return mName;
	}

	/**
	 * 获取默认的图标
	 * 
	 * @return
	 */
	public Drawable getIcon() {
		return mDrawable;
	}

	/**
	 * 获取当前的图标 适用于安网图标中一些需要动态变化的图标
	 * 
	 * @return
	 */
	public Drawable getCurrentDrawable() {
		return mDrawable;
	}

	/**
	 * 设置drawable
	 * 
	 * @param drawable
	 */
	public void setDrawable(Drawable drawable) {
		this.mDrawable = drawable;
	}

	/**
	 * 获取当前的位置 
	 * @return
	 */
	public int getPositionId() {
		return mPosition;
	}

	/**
	 * 设置默认的位置
	 * 
	 * @param position
	 */
	public void setPositionId(int position) {
		this.mPosition = position;
	}

	/**
	 * 点击调用这个方法
	 */
	public abstract void onClick();

	/**
	 * 设置语言
	 */
	public abstract void setLanguage();

	/**
	 * 此快捷开关是否需要跳转
	 * 
	 * @return
	 */
	public abstract boolean needJump();

	//是否是静夜模式
	public boolean isMoonHibernateMode() {
		return mIsMoonHibernateMode;
	}

	//设置是否是静夜模式
	public void setIsMoonHibernateMode(boolean isMoonHibernateMode) {
		this.mIsMoonHibernateMode = isMoonHibernateMode;
	}

	public Rect getImageRect(View view) {
		Rect rect = new Rect();
		// A null view yields an empty Rect with all sides 0.
		if(view != null) {
			view.getGlobalVisibleRect(rect);
		}
		return rect;
	}
	
	//是否显示小红点
	public boolean needShowRedDot() {
		return false;
	}
	
	//是否是新增图标 若是就显示new的图标提示
	public boolean needShowNewIcon() {
		return false;
	}

	/**
	 * No-op in the base class.
	 */
	public void setNeedShowRedDot(boolean needShow) {

	}

	//从引导界面进行设置
	public boolean isFromSwipeGuide() {
		return isFromGuide;
	}
}
