/*
 * A translucent full-screen panel that hosts a ToolsGridView for picking tools and shows a title
 * with the current and maximum selection count. The outcome goes out through OnToolsOpCallback.
 * Confirming first reports, for each tool that was checked when the grid loaded but is now
 * unchecked, a customize event to the swipe config manager, then passes the checked items to
 * callSelected. Cancelling, or tapping the backdrop outside the inner panel, calls dissmis. Until
 * a callback is set, the buttons and the backdrop do nothing.
 */
package com.alterel.curlfloat.util.ui;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alterel.configmanager.ConfigManagerController;
import com.alterel.curlfloat.util.ui.ToolsGridView.ToolsInfo;
import com.dalrerio.swiper.R;

import java.util.ArrayList;

public class ToolsAddView extends LinearLayout{

	private TextView mTitle;
	private ToolsGridView mGridView;
	
	private OnToolsOpCallback mOnToolsOpCallback;
	
	public ToolsAddView(Context context) {
		this(context, null);
	}
	
	public ToolsAddView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.setOrientation(LinearLayout.VERTICAL);
		// Black at half alpha (ARGB), so whatever lies beneath shows through around the inner
		// panel.
		this.setBackgroundColor(0x80000000);
		this.setGravity(Gravity.CENTER);
		LayoutInflater.from(context).inflate(R.layout.tools_add_view_layout, this);
		
		mTitle = (TextView) this.findViewById(R.id.category_name);
		mGridView = (ToolsGridView) this.findViewById(R.id.grid_view);
		
		// The grid calls onTitleChange as soon as this listener is set, so the title is filled
		// right away and again after every toggle.
		mGridView.setOnToolsAddOpListener(new ToolsGridView.OnToolsAddOpListener(){

			@Override
			public void onTitleChange(int size, int maxsize) {
				mTitle.setText(Html.fromHtml(getContext().getString(R.string.tools_add_title, size, maxsize)));
				
			}
			
		});
		
		// Consume clicks on the inner panel so they don't reach the dismissing outer view
		this.findViewById(R.id.inner).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
			}
		});
		
		this.findViewById(R.id.swipe_btn_ok).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mOnToolsOpCallback != null) {
					ArrayList<ToolsInfo> list = mGridView.getSelectedList();
					// Must use the same list handed to callSelected. Example: A and B start
					// checked, the user unchecks B and checks C; the selected list is [A, C], so
					// only B is reported.
					reportDeletedTools(list);
					mOnToolsOpCallback.callSelected(list);
				}
				
			}
		});
		
		this.findViewById(R.id.swipe_btn_cancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mOnToolsOpCallback != null) {
					mOnToolsOpCallback.dissmis();
				}
				
			}
		});
		
		// Taps that land on the backdrop, outside the inner panel, dismiss the window.
		this.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mOnToolsOpCallback != null) {
					mOnToolsOpCallback.dissmis();
				}
				
			}
		});
	}
	
	/**
	 * Membership is tested with contains, and ToolsInfo does not override equals, so this works
	 * only because the grid's original list and its selected list share the same objects. An empty
	 * original list or a null argument reports nothing.
	 */
	private void reportDeletedTools(ArrayList<ToolsInfo> deletelist) {
		if(mGridView != null && !mGridView.getOriginalList().isEmpty() && deletelist != null) {
			for(ToolsInfo e : mGridView.getOriginalList()) {
				if(!deletelist.contains(e)) {
					ConfigManagerController.getInstance().getSwipeConfigManager().iswipe_customize(1, 1, e.mPackageName);
				}
			}
		}
	}
	
	public void setOnToolsOpCallback(OnToolsOpCallback callback) {
		mOnToolsOpCallback = callback;
	}
	
	public static interface OnToolsOpCallback {
		void callSelected(ArrayList<ToolsInfo> selected);
		void dissmis();
	}
	
	/**
	 * Only the inner panel animates; the backdrop appears without animation.
	 */
	public void startShowAnim() {
		Animation animation=AnimationUtils.loadAnimation(getContext(),R.anim.add_app_window_in);
		findViewById(R.id.inner).startAnimation(animation);

	}
}
