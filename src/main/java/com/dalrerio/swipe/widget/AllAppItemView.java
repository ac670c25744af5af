/*
 * View for one section of the app list: a title, which is either the section name or an icon for
 * recently opened apps, above a grid of apps. setAppNameSortData binds a section into the default
 * layout through AllAppItemGridAdapter, which launches apps on tap. setAppNameSortDataFromSwipe
 * instead swaps in the swipe layout with a three-column grid backed by AppCategoryAddGridAdapter
 * and forwards add and remove events to the given listener.
 */
package com.dalrerio.swipe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrerio.smart.browser.free.browsing.fast.privacy.browse.R;
import com.dalrerio.swipe.data.AppNameSortData;

/**
 * 全部应用列表中的item，包含分类标题和应用网格。
 */
public class AllAppItemView extends LinearLayout {

    private Context context;

    private AllAppItemGridAdapter mAllAppItemGridAdapter;

    // 当前显示的分类列表
    private AppNameSortData mAppNameSortData;



    private RemesureGridView mGridView; // 全部应用中列表显示的app gridview
    private ImageView mTypeIcon; // 最近打开应用icon
    private TextView mTypeText; // 类型title
    private View mRootView;
    private AppCategoryAddGridAdapter mAppCategoryAddGridAdapter;

    public AllAppItemView(Context context) {
        this(context, null);
    }

    public AllAppItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Forwards to the grid adapter built in init.
     */
    public void setOperateListener(AllAppItemGridAdapter.OperateListener l) {
        if (mAllAppItemGridAdapter != null) {
            mAllAppItemGridAdapter.setOperateListener(l);
        }
    }

    private void init(Context context) {
        this.context = context;
        // Inflated directly into this view, so the views found below belong to the default layout.
        LayoutInflater.from(context).inflate(R.layout.all_app_item_layout, this);
        mRootView = findViewById(com.dalrerio.swiper.R.id.root_view);
        mTypeText = (TextView) findViewById(com.dalrerio.browser.R.id.type_tag_text);
        mTypeIcon = (ImageView) findViewById(com.dalrerio.browser.R.id.type_tag_icon);
        mGridView = (RemesureGridView) findViewById(com.dalrerio.browser.R.id.gridview);
        mAllAppItemGridAdapter = new AllAppItemGridAdapter(context);
        mGridView.setAdapter(mAllAppItemGridAdapter);
    }

    /**
     * Removes the current root view, inflates the swipe layout, points mRootView, mTypeText and
     * mGridView at its views and adds it. Each call builds a new AppCategoryAddGridAdapter over
     * the section's own list; the listener is optional.
     */
    public void setAppNameSortDataFromSwipe(AppNameSortData listData,
                                            final AppCategoryAddGridAdapter.INotifyAddDataListener listener) {
        this.mAppNameSortData = listData;
        removeView(mRootView);
        View inflate = LayoutInflater.from(context).inflate(R.layout.swipe_all_app_item_layout, this, false);
        mRootView = inflate.findViewById(com.dalrerio.swiper.R.id.root_view);
        mTypeText = (TextView) inflate.findViewById(com.dalrerio.browser.R.id.type_tag_text);
        mGridView = (RemesureGridView) inflate.findViewById(com.dalrerio.browser.R.id.gridview);
        mTypeText.setText(mAppNameSortData.mShowSortName);
        mAppCategoryAddGridAdapter = new AppCategoryAddGridAdapter(context);
        mAppCategoryAddGridAdapter.setForSwipeAdd(true);
        mAppCategoryAddGridAdapter.setAppInfoList(mAppNameSortData.getUninstallAppInfoList());
        if (listener != null) {
            mAppCategoryAddGridAdapter.setINotifyAddDatalistener(listener);
        }
        mGridView.setNumColumns(3);
        mGridView.setAdapter(mAppCategoryAddGridAdapter);
        addView(inflate);
    }

    /**
     * Recently opened sections show only the icon; all other sections show only their name. The
     * grid adapter then gets the section's list and is refreshed.
     */
    public void setAppNameSortData(AppNameSortData listData) {
        this.mAppNameSortData = listData;
        if (mAppNameSortData.mIsRecentlyOpen) {
            mTypeIcon.setVisibility(View.VISIBLE);
            mTypeText.setVisibility(View.GONE);
        } else {
            mTypeIcon.setVisibility(View.GONE);
            mTypeText.setVisibility(View.VISIBLE);
            mTypeText.setText(mAppNameSortData.mShowSortName);
        }
        mAllAppItemGridAdapter.setAppInfoList(mAppNameSortData.getUninstallAppInfoList());
        mAllAppItemGridAdapter.notifyDataSetChanged();
    }
}
