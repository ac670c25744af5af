/*
 * A GridView that ignores its parent's height limit and measures tall enough to show all of its
 * rows.
 */
package com.dalrerio.swipe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class RemesureGridView extends GridView{
	public RemesureGridView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	public RemesureGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public RemesureGridView(Context context)
	{
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// The size Integer.MAX_VALUE>>2 fits in the size bits of a MeasureSpec, whose top two bits
		// hold the mode. AT_MOST with this size lets the grid take the full height of its
		// children.
		super.onMeasure(widthMeasureSpec,
				View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2,
						View.MeasureSpec.AT_MOST));
	}
}
