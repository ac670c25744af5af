/*
 * Fills the bottom fan area with up to nine FanItemView children built from the controllers that
 * the service listener returns for mType. For types 1 and 2 an empty placeholder may be appended
 * first. The list is then sorted, and each child gets the view's shared long-click and item-click
 * listeners. If the placeholder is the only item, edit mode is switched off.
 */
package com.dalrerio.swiper.theme.fan;

import android.content.Context;
import android.util.AttributeSet;

import com.alterel.ui.floatwindow.curlitemcontroller.EmptyAppItemController;
import com.alterel.ui.floatwindow.curlitemcontroller.ItemController;
import com.dalrerio.swiper.theme.fan.custom.CustomBottomFanItemView;

import java.util.ArrayList;

/**
 * 底部扇形区域
 */
public class BottomFanItemView extends CustomBottomFanItemView
{

	public BottomFanItemView(Context context)
	{
		this(context, null);
	}

	public BottomFanItemView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void addItems()
	{
		// A null list from the listener means no children are added at all.
		ArrayList<ItemController> datas = mOnSwiperServiceListener
				.getDataByType(mType);
		if (datas == null)
		{
			return;
		}

		// 这两种类型最后都放一个empty
		if (mType == 2 || mType == 1)
		{
			addEmptyControllerIfNeeded(datas);
		}

		if (null == datas || datas.isEmpty())
		{
			return;
		}

		sortItems(datas);

		// 底部部分9宫格
		int MAX_COUNT = 9;
		int count = 0;

		// i and count advance together, so at most nine children are added however long the list
		// is.
		for (int i = 0; i < datas.size() && count < MAX_COUNT; i++, count++)
		{
			int style = 0;
			// Style 1 is chosen only for one specific theme id; every other theme gets style 0.
			int curTheme = mOnSwiperServiceListener.getCurrentTheme();
			switch (curTheme)
			{
			case 20404001:
				style = 1;
				break;

			default:
				style = 0;
				break;
			}

			// Radius is derived from window width, e.g. width 1080 gives 1080 * 0.95555556 = 1032,
			// then * 0.4 / 2 = 206.4, truncated to 206.
			int radius = (int)(mOnSwiperServiceListener.getWindowWidth()
					* 0.95555556f * 0.4f / 2.0f);

			FanItemView itemView = new FanItemView(getContext(), datas.get(i),
					style, radius, mItemBackground);
			itemView.setOnLongClickListener(mOnLongClickListener);
			itemView.setOnItemClickListener(mMyOnItemClickListener);
			addView(itemView);
		}

		// 考虑只有一个Empty的情况, 如果只有一个Empty, 设置为不能下拉
		if (datas.size() == 1 && datas.get(0) instanceof EmptyAppItemController)
		{
			setEditMode(false);
		}

	}
}
